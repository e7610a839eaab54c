/*
 * Describes one actionable entry with a display name, an int resource id and a callback to run
 * when it is clicked.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelFuncation implements Serializable {

	private static final long serialVersionUID = 2097720628702109472L;
	private String name;
	/**
	 * Because the class is Serializable, a non-null listener is written too, and its
	 * implementation must itself be Serializable or writing throws NotSerializableException.
	 */
	private OnClickListener listener;
	private int resId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public interface OnClickListener {
		void onClicked();
	}
}
