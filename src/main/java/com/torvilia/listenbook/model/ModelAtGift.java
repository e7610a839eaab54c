/*
 * Holds a gift's image resource, label, two messages, price in gold and event name, each set one
 * by one; only the image, label and gold can be read back through getters.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A gift that can be sent to a radio host, priced in gold.
 */
public class ModelAtGift implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resId;
	private String text;
	private String msg;
	private String msgToast;
	private int gold;
	private String event;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgToast(String msgToast) {
		this.msgToast = msgToast;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
