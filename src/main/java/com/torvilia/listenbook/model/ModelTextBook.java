package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A text book found by the text-book search.
 */
public class ModelTextBook implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String author;

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}
}
