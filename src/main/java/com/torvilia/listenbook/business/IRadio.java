/*
 * Declares the radio lookups, from regions and station types down to a channel's play bill, each
 * returning a String and declaring HttpUtilException.
 */
package com.torvilia.listenbook.business;

import i88.utility.http.HttpUtilException;

public interface IRadio {
		/**
		 * 获取国家和地区
		 * */
		String getRegions(String parentId, String region) throws HttpUtilException;
		/**
		 * 获取电台类型
		 * */
		String getRadioTypes() throws HttpUtilException;
		/**
		 * 获取电台通道
		 * */
		String getChannelsByType(String typeId) throws HttpUtilException;
		/**
		 * 获取播放节目单
		 * */
		String getRadioPlayBill(String channelId) throws HttpUtilException;
}
