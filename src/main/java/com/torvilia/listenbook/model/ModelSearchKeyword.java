package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A search keyword: a hot keyword of the book service or one from the search history.
 */
public class ModelSearchKeyword implements Serializable {
	private static final long serialVersionUID = 1L;
	private String keyword;
	private int searchCount;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}
}
