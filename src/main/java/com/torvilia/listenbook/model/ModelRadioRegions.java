package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A radio region or group of stations. Regions from the book service come as channels; the fixed entries of the radio screens carry an icon and a click action.
 */
public class ModelRadioRegions implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String alias;
	private int iconResId;
	private boolean disable;
	private OnClickListener listener;

	public interface OnClickListener {
		void onClicked(ModelRadioRegions regions);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public OnClickListener getListener() {
		return listener;
	}

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}
}
