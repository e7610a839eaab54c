package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An amount that can be given to support the app.
 */
public class ModelSupport360 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String money;

	public String getMoney() {
		return money;
	}
}
