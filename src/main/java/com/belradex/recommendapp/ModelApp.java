/*
 * A serializable bean that carries a recommended app as an intent extra, to the download service
 * and to the install receiver.
 */
package com.belradex.recommendapp;

import java.io.Serializable;

/**
 * A recommended app: its package, name and the APK to download.
 */
public class ModelApp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String packageName;
	private String downloadUrl;
	/**
	 * Path of the downloaded APK; while it is null, InstallNotiClickReceiver ignores the app.
	 */
	private String localPath;
	private boolean slient;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public boolean isSlient() {
		return slient;
	}
}
