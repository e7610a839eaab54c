package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A listener's standing in the popularity list: the "me" and "top" entries of the integration service.
 */
public class ModelMyLovePopPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String level;
	private String integration;
	private String mySeq;

	public String getNickName() {
		return nickName;
	}

	public String getLevel() {
		return level;
	}

	public String getIntegration() {
		return integration;
	}

	public String getMySeq() {
		return mySeq;
	}
}
