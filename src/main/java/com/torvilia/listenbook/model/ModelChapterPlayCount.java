package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * How often a chapter of a book was played, kept by DatabaseChapterPlayCount.
 */
public class ModelChapterPlayCount implements Serializable {
	private static final long serialVersionUID = 1L;
	private long bookId;
	private int number;
	private int count;

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
