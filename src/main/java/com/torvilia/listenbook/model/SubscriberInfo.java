/*
 * A read-only holder of the signed-in subscriber's token, uid, name, property, platform and image
 * url. With no setters or constructor, its fields are filled only by reflection or
 * deserialization.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * The signed-in subscriber.
 */
public class SubscriberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;
	private String uid;
	private String name;
	private String userProperty;
	private String platform;
	private String imageUrl;

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getUserProperty() {
		return userProperty;
	}

	public String getPlatform() {
		return platform;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
