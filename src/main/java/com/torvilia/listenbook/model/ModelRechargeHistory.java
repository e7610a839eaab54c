/*
 * A read-only record of a recharge's amount, trade number and time, all strings; with no setters
 * or constructor, its fields get values only through reflection or deserialization.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A recharge record of the pay service.
 */
public class ModelRechargeHistory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String money;
	private String out_trade_no;
	private String rechargeTime;

	public String getMoney() {
		return money;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getRechargeTime() {
		return rechargeTime;
	}
}
