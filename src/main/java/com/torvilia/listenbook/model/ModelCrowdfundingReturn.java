/*
 * Keeps a return's money, gold, limit and detail, all as strings with getter and setter pairs, so
 * values stay exactly as given and any parsing into numbers falls to the caller.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A return offered to supporters of a crowdfunding project.
 */
public class ModelCrowdfundingReturn implements Serializable {
	private static final long serialVersionUID = 1L;
	private String money;
	private String gold;
	private String limit;
	private String detail;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
