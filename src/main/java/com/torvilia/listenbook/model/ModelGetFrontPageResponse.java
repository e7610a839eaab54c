/*
 * Serializable front-page response carrying one list of channels, which stays null until set; the
 * setter keeps the caller's list reference.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;
import java.util.List;

public class ModelGetFrontPageResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ModelChannel> channel;

	public List<ModelChannel> getChannel() {
		return channel;
	}

	public void setChannel(List<ModelChannel> channel) {
		this.channel = channel;
	}
	
	
}
