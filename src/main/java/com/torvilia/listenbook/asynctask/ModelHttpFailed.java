package com.torvilia.listenbook.asynctask;

import java.io.Serializable;

/**
 * A request that the book service answered with a failure: its whole answer.
 */
public class ModelHttpFailed implements Serializable {
	private static final long serialVersionUID = 1L;
	private String errorMessage;

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
