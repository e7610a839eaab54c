package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An entry of the front page: a book ("AUDIOBOOK") or another item, with its image.
 */
public class ModelFrontPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String imageUrl;
	private ModelBook book;

	public String getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ModelBook getBook() {
		return book;
	}
}
