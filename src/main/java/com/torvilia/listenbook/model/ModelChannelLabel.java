/*
 * A mutable holder of a label's id, name and tag flag, each read and written through its own
 * getter and setter pair.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A label of a channel, used to filter its books.
 */
public class ModelChannelLabel implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private boolean tag;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
}
