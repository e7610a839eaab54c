package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A storage location that downloads can be saved to.
 */
public class ModelSdcard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
