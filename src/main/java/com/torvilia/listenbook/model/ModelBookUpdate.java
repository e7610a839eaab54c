package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * New chapters of a liked book, from the book service's "newChapter" list.
 */
public class ModelBookUpdate implements Serializable {
	private static final long serialVersionUID = 1L;
	private long bookId;
	private int newChapterCount;

	public long getBookId() {
		return bookId;
	}

	public int getNewChapterCount() {
		return newChapterCount;
	}
}
