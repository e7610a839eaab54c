/*
 * Binds each downloaded book to a row showing finished/total file counts and a state badge with
 * pause or resume controls, or a more button when nothing is pending. On each bind,
 * setValuesForViews has the DownloadManager singleton fill a fresh ModelDownloadBookFileCount for
 * the book, then picks the view state from its counts. The more button opens a dialog that can
 * send the book to the chapter download screen or delete all its files. Row views are looked up
 * once in initViews and kept in the MyViewHolder that getViewHolder supplies.
 */
package com.torvilia.listenbook.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityDownloadChapterList;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelDownloadBookFileCount;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterBookListDownloadedMyIting extends BaseListAdapter<ModelBook>{
	
	public AdapterBookListDownloadedMyIting(List<ModelBook> Items,
			Context context) {
		super(Items, context);
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_myiting_downloaded_book_list;
	}

	@Override
	protected void initViews(View convertView) {
		// holder comes from the base adapter and is cast here, so it must be the MyViewHolder
		// built by getViewHolder or the cast throws.
		MyViewHolder viewHolder=(MyViewHolder)holder;
		viewHolder.tvName=(TextView)convertView.findViewById(R.id.tvName);
		viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		viewHolder.tvUpdateCount = (TextView) convertView.findViewById(R.id.tvUpdateCount);
		viewHolder.ivBookCover=(ImageView)convertView.findViewById(R.id.ivBookCover);
		viewHolder.llMore=convertView.findViewById(R.id.llMore);
		viewHolder.ivOpStop=convertView.findViewById(R.id.ivOpStop);
		viewHolder.ivOpStart=convertView.findViewById(R.id.ivOpStart);
	}

	@Override
	protected void setValuesForViews(View convertView,final int position) {
		final MyViewHolder viewHolder = (MyViewHolder)holder;
		viewHolder.tvName.setText(mItems.get(position).getName());
		viewHolder.tvName.setTextColor(BusinessUtil.getColor(8));
		// A new count object on every bind keeps counts from a previously bound row out of this
		// one; getBookFileCount writes into it rather than returning a value.
		ModelDownloadBookFileCount fileCount=new ModelDownloadBookFileCount();
		DownloadManager.getInstance().getBookFileCount(mItems.get(position), fileCount);
		// Example: 3 finished of 5 files shows "3/5".
		viewHolder.tvDetail.setText(fileCount.getFinishedCount() +"/"+ fileCount.getTotalCount());
		// State priority: any downloading file wins and shows the "downloading" badge with the
		// stop icon. With no waiting and no paused files the book counts as done and only the more
		// button shows. Otherwise waiting beats paused.
		if(fileCount.getDownloadingCount()!=0){
			viewHolder.tvUpdateCount.setVisibility(View.VISIBLE);
			viewHolder.tvUpdateCount.setText("下载中");
			viewHolder.llMore.setVisibility(View.GONE);
			viewHolder.ivOpStop.setVisibility(View.VISIBLE);
			viewHolder.ivOpStart.setVisibility(View.GONE);
		}else if(fileCount.getWaittingCount()==0 && fileCount.getPauseCount()==0){
			viewHolder.tvUpdateCount.setVisibility(View.GONE);
			viewHolder.llMore.setVisibility(View.VISIBLE);
			viewHolder.ivOpStop.setVisibility(View.GONE);
			viewHolder.ivOpStart.setVisibility(View.GONE);
		}else{
			// Waiting files show "waiting" with the stop icon because the book is still queued.
			// Example: downloading 0, waiting 0, paused 2 falls to the next branch and shows
			// "paused" with the start icon.
			if(fileCount.getWaittingCount()!=0){
				viewHolder.tvUpdateCount.setVisibility(View.VISIBLE);
				viewHolder.tvUpdateCount.setText("等待中");
				viewHolder.llMore.setVisibility(View.GONE);
				viewHolder.ivOpStop.setVisibility(View.VISIBLE);
				viewHolder.ivOpStart.setVisibility(View.GONE);
			}else if(fileCount.getWaittingCount()==0 && fileCount.getPauseCount()!=0){
				viewHolder.tvUpdateCount.setVisibility(View.VISIBLE);
				viewHolder.tvUpdateCount.setText("已暂停");
				viewHolder.llMore.setVisibility(View.GONE);
				viewHolder.ivOpStop.setVisibility(View.GONE);
				viewHolder.ivOpStart.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are reattached on every bind because row views are reused. Each listener reads
		// mItems at click time using the position captured here.
		viewHolder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMoreOpDialog(mItems.get(position));
            }
		});
		// Stopping switches the badge and icons right away, before stopBook runs, so the row shows
		// paused without a rebind. The start listener changes no views itself.
		viewHolder.ivOpStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	viewHolder.tvUpdateCount.setText("已暂停");
    			viewHolder.ivOpStop.setVisibility(View.GONE);
    			viewHolder.ivOpStart.setVisibility(View.VISIBLE);
            	DownloadManager.getInstance().stopBook(mItems.get(position));
            }
		});
		viewHolder.ivOpStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	DownloadManager.getInstance().startBook(mItems.get(position));
            }
		});
		MethodsUtil.setBookCoverView(mItems.get(position), viewHolder.ivBookCover);
		
	}
	
	/**
	 * Builds a new dialog on each tap. The layout's share and alarm buttons are hidden, so only
	 * continue-download and delete are visible.
	 */
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		final View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op, null);
		// Width is the screen width less 40 density-scaled pixels, e.g. 1080 px at density 3 gives
		// 1080 - 120 = 960 px; the height wraps the content.
		dialog.addContentView(view, //设置布局
				new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity()),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		btnOp1.setText("分 享");
		btnOp1.setVisibility(View.GONE);
		btnOp2.setText("继续下载");
		btnOp3.setText("删 除");
		btnOp4.setText("设为闹钟");
		btnOp4.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The whole ModelBook travels as the "book" extra, so it must be a type an Intent
				// can carry.
				Intent intent = new Intent(mContext,ActivityDownloadChapterList.class);
			   	intent.putExtra("book", book);
			   	mContext.startActivity(intent);
			}
		});
		btnOp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The book's files are copied into a new list before being handed to
				// deleteDownloadFiles, so the list passed is not the one getBookAllFiles returned.
				// The success toast appears without checking any result.
				List<DownloadFile> files = new ArrayList<DownloadFile>();
				files.addAll(DownloadManager.getInstance().getBookAllFiles(book));
				DownloadManager.getInstance().deleteDownloadFiles(files);
				MethodsUtil.showToast("删除成功");
			}
		});
		btnOp4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				BusinessUtil.gotoSetAlarmActivity(book,mContext,true);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}
	
	class MyViewHolder extends ViewHolder{
		TextView tvName;
		TextView tvUpdateCount;
		TextView tvDetail;
		ImageView ivBookCover;
		View llMore;
		View ivOpStop;
		View ivOpStart;
	}

}
