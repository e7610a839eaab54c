/*
 * Pairs one interest with the interest type it belongs to, each given by id and name, plus a
 * selected value; all five fields are plain getter and setter pairs.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * An interest label that the user can select.
 */
public class ModelInterestLabel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int interestTypeId;
	private String interestTypeName;
	private int interestId;
	private String interestName;
	/**
	 * Stored as an int rather than a boolean, so it can hold more than two states; which values
	 * count as selected is not fixed here.
	 */
	private int selected;

	public int getInterestTypeId() {
		return interestTypeId;
	}

	public void setInterestTypeId(int interestTypeId) {
		this.interestTypeId = interestTypeId;
	}

	public String getInterestTypeName() {
		return interestTypeName;
	}

	public void setInterestTypeName(String interestTypeName) {
		this.interestTypeName = interestTypeName;
	}

	public int getInterestId() {
		return interestId;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

	public String getInterestName() {
		return interestName;
	}

	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
