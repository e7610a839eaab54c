/*
 * Serializable entry in a radio schedule: show order, broadcast name, start and end times, DJ
 * name, and the vuid and vname values. All fields are Strings stored exactly as given, with no
 * parsing or checks on the times.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelRadiolPlayBill implements Serializable {

	private static final long serialVersionUID = 1L;
	private String showOrder;
	private String broadcastName;
	private String playTime;
	/**
	 * The only field with a default: endTime starts as "", while the others are null until set, so
	 * getEndTime never returns null unless null is set.
	 */
	private String endTime = "";
	private String djName;
	/**
	 * vuid and vname have no default and are stored and returned unchanged.
	 */
	private String vuid;
	private String vname;
	public String getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(String showOrder) {
		this.showOrder = showOrder;
	}
	public String getBroadcastName() {
		return broadcastName;
	}
	public void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}
	public String getPlayTime() {
		return playTime;
	}
	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}
	public String getDjName() {
		return djName;
	}
	public void setDjName(String djName) {
		this.djName = djName;
	}
	public String getVuid() {
		return vuid;
	}
	public void setVuid(String vuid) {
		this.vuid = vuid;
	}
	public String getVname() {
		return vname;
	}
	public void setVname(String vname) {
		this.vname = vname;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
}
