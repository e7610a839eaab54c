package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * How often a book was played, kept by DatabaseChapterPlayCount.
 */
public class ModelChapterPlayCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private long bookId;
	private int count;

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
