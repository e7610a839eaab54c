package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An entry of the personal and more screens: a name, a background and a click action.
 */
public class ModelPersonalOp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int bgResId;
	private boolean hasDivider;
	private OnClickListener listener;

	public interface OnClickListener {
		void onClicked();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBgResId() {
		return bgResId;
	}

	public void setBgResId(int bgResId) {
		this.bgResId = bgResId;
	}

	public boolean isHasDivider() {
		return hasDivider;
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}
}
