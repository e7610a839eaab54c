package com.torvilia.listenbook.control;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.FileUtil;

import java.text.DecimalFormat;

/**
 * The head of the my-iting download page: how many chapters are downloaded, the space they take
 * and the space left. A tap on it opens the download manager (set by ActivityMyIting).
 */
public class MyItingDownloadView extends PullToRefreshView {
	private TextView mTvInfo;

	public MyItingDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTvInfo = new TextView(context);
		mTvInfo.setPadding(20, 20, 20, 20);
		addView(mTvInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTvInfo() {
		return mTvInfo;
	}

	public void updateDownloadedSize() {
		StringBuilder spaceSize = new StringBuilder();
		int finishedCount = DownloadManager.getInstance().getAllFinishedFileCount(spaceSize);
		double size = Double.valueOf(spaceSize.toString()) / 1024 / 1024;
		double leftSize = FileUtil.getAvailableStorage(ConstantsUtil.DOWNLOAD_BOOK_DIR) / 1024.0 / 1024.0 / 1024.0;
		mTvInfo.setText(Html.fromHtml("已下载 <font color=\"#ff8400\">" + finishedCount
				+ "</font> 章节，占用空间 <font color=\"#ff8400\">" + new DecimalFormat("#.#").format(size)
				+ "</font> M, 剩余空间 <font color=\"#ff8400\">" + new DecimalFormat("#.##").format(leftSize)
				+ "</font> G，点击管理下载"));
	}
}
