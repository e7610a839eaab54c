package com.torvilia.listenbook.model;

import java.io.Serializable;

/**
 * A chapter of a book: filled by Gson from the book service's "chapter" lists, and built locally for downloaded and local audio.
 */
public class ModelChapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private int number;
	private String audioURL;
	private String createdTime;
	private int hasVideo;
	private String videoUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAudioURL() {
		return audioURL;
	}

	public void setAudioURL(String audioURL) {
		this.audioURL = audioURL;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
