/*
 * An immutable menu entry: the name, icon resource and hasLine flag are set once in the
 * constructor and only read afterwards.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An entry of the my-iting options menu.
 */
public class ModelOp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int resId;
	private boolean hasLine;

	public ModelOp(String name, int resId, boolean hasLine) {
		this.name = name;
		this.resId = resId;
		this.hasLine = hasLine;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public boolean isHasLine() {
		return hasLine;
	}
}
