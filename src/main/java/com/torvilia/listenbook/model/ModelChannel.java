package com.torvilia.listenbook.model;

import java.io.Serializable;
import java.util.List;

/**
 * A channel of the book service, with its sub-channels ("channel") and, on the front page, the entries shown under it.
 */
public class ModelChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String channelImage;
	private String description;
	private boolean havelLabel;
	private List<ModelChannel> channel;
	private List<ModelFrontPage> frontPageList;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getChannelImage() {
		return channelImage;
	}

	public String getDescription() {
		return description;
	}

	public boolean isHavelLabel() {
		return havelLabel;
	}

	public List<ModelChannel> getChannel() {
		return channel;
	}

	public List<ModelFrontPage> getFrontPageList() {
		return frontPageList;
	}
}
