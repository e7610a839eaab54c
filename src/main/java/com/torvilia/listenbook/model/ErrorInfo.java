package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An error that the book service reports under "error": its code and message.
 */
public class ErrorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
