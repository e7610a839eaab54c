/*
 * Sorts downloads by ascending chapter number; a DownloadFile with no chapter throws
 * NullPointerException here.
 */
package com.torvilia.listenbook.download;

import java.util.Comparator;

public class ComparatorDownloadFile implements Comparator<DownloadFile> {

	@Override
	public int compare(DownloadFile lhs, DownloadFile rhs) {
		int leftNum = lhs.getChapter().getNumber();
		int rightNum = rhs.getChapter().getNumber();
		return leftNum == rightNum ? 0 : (leftNum > rightNum) ? 1 : -1;
	}

}
