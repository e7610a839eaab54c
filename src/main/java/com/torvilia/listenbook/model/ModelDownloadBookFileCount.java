/*
 * Serializable tally of one download's files by state: total, finished, paused, waiting, failed
 * and downloading. Each count is set on its own, and nothing here checks that the state counts add
 * up to totalCount, so whoever fills the object keeps them consistent.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelDownloadBookFileCount implements Serializable {
    
    /**
     * Keeping this value lets instances stored before a compatible field change still deserialize.
     */
    private static final long serialVersionUID = -4729282896811529602L;
    
    /**
     * Every count starts at 0 until its setter is called.
     */
    private int totalCount;
    private int finishedCount;
    private int pauseCount;
    private int waittingCount;
    private int failedCount;
    private int downloadingCount;
    
    public int getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public int getFinishedCount() {
        return finishedCount;
    }
    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }
    public int getPauseCount() {
        return pauseCount;
    }
    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }
    public int getWaittingCount() {
        return waittingCount;
    }
    public void setWaittingCount(int waittingCount) {
        this.waittingCount = waittingCount;
    }
    public int getFailedCount() {
        return failedCount;
    }
    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }
	public int getDownloadingCount() {
		return downloadingCount;
	}
	public void setDownloadingCount(int downloadingCount) {
		this.downloadingCount = downloadingCount;
	}
}
