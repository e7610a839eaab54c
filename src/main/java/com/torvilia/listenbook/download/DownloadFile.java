/*
 * Holds the mutable state of one chapter download. The book and chapter identify it, the two size
 * fields track progress in bytes, and downloadState holds one of the DOWN_STATE constants.
 * DownloadFileTask updates it while it runs and sets FINISH only when fileSize is positive and
 * equals downloadedSize.
 */
package com.torvilia.listenbook.download;

import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;

public class DownloadFile {
	private ModelChapter chapter;
	private ModelBook book;
	/**
	 * Total expected length in bytes. When resuming, it also counts the bytes already on disk.
	 */
	private int fileSize;
	private int downloadedSize;
	private int downloadState;
	/**
	 * Local file path, set by DownloadFileTask from the path DownloadManager gives for this book
	 * and chapter.
	 */
	private String downloadFilePathName;
	/**
	 * Starts empty rather than null, so it can be read before any failure has occurred.
	 */
	private String failedMessage = "";
	
	//define
	public final static int DOWN_STATE_NOT_START = 0;
	public final static int DOWN_STATE_DOWNLOADING = 1;
	public final static int DOWN_STATE_PAUSE = 2;
	public final static int DOWN_STATE_FINISH = 3;
	public final static int DOWN_STATE_FAILED = 4;
	/**
	 * Set in onPreExecute before any network work; the numeric values do not follow lifecycle
	 * order.
	 */
	public final static int DOWN_STATE_PREPARE = 5;
	
	public ModelChapter getChapter() {
		return chapter;
	}
	public void setChapter(ModelChapter chapter) {
		this.chapter = chapter;
	}
	public ModelBook getBook() {
		return book;
	}
	public void setBook(ModelBook book) {
		this.book = book;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public int getDownloadState() {
		return downloadState;
	}
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	public String getDownloadFilePathName() {
		return downloadFilePathName;
	}
	public void setDownloadFilePathName(String downloadFilePathName) {
		this.downloadFilePathName = downloadFilePathName;
	}
	public String getFailedMessage() {
		return failedMessage;
	}
	public void setFailedMessage(String failedMessage) {
		this.failedMessage = failedMessage;
	}
	
}
