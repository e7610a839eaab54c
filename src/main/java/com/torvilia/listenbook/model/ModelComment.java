/*
 * Holds a comment's id, author name, text and top count; only the top count has a setter, so it is
 * the one field that changes after filling.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A comment on a book.
 */
public class ModelComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String subscriberName;
	private String content;
	private int topCount;

	public long getId() {
		return id;
	}

	public String getSubscriberName() {
		return subscriberName;
	}

	public String getContent() {
		return content;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
}
