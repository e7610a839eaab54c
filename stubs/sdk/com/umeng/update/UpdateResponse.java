// Stand-in for the Umeng update SDK's answer to an update check.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean hasUpdate;
	public String updateLog;
	public String version;
	/** The new APK's size in bytes. */
	public String target_size;
}
