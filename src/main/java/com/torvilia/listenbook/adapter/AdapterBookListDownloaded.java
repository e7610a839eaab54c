/*
 * Lists downloaded books with cover, name and a count of downloaded chapters against total
 * chapters. A dialog for each book has one visible action, which deletes all of that book's
 * downloaded files. Counts and files come from the DownloadManager singleton on each bind, so the
 * text shows its current state whenever the list is redrawn. The fromManager flag is only stored
 * and returned here.
 */
package com.torvilia.listenbook.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterBookListDownloaded extends BaseListAdapter<ModelBook> {

	/**
	 * Changed only through setFromManager, and false until then.
	 */
	private boolean fromManager;
	
	public AdapterBookListDownloaded(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_like_book_list;
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder _holder = (MyViewHolder)holder;
		_holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		_holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		_holder.tvUpdateCount = (TextView) convertView.findViewById(R.id.tvUpdateCount);
		// The update-count view of the shared layout is hidden once, when the row view is created,
		// and nothing in this adapter shows it again.
		_holder.tvUpdateCount.setVisibility(View.GONE);
		_holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		_holder.llMore = convertView.findViewById(R.id.llMore);
	}

	class MyViewHolder extends ViewHolder{
		TextView tvName;
		TextView tvUpdateCount;
		TextView tvDetail;
		ImageView ivBookCover;
		View llMore;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void setValuesForViews(View convertView, final int position) {
		
		MyViewHolder _holder = (MyViewHolder)holder;
		_holder.tvName.setText(mItems.get(position).getName());
		_holder.tvName.setTextColor(BusinessUtil.getColor(8));
		// Queried on every bind, so the adapter holds no count of its own; for example, 3 finished
		// of 20 chapters reads 已下载3章/共20章.
		int finishChapterCount = DownloadManager.getInstance().getBookFinishFileCount(mItems.get(position));
		_holder.tvDetail.setText("已下载"+finishChapterCount+"章/共"+mItems.get(position).getChapterCount()+"章");
		
		// The listener is set again on each call, so a reused row opens the dialog for its current
		// book.
		_holder.llMore.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showMoreOpDialog(mItems.get(position));
			}
		});
		
		MethodsUtil.setBookCoverView(mItems.get(position), _holder.ivBookCover);
	}
	
	private void showMoreOpDialog(final ModelBook book){
		final Dialog dialog = new Dialog(mContext, R.style.dialog_1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_book_list_more_op,null);
		// The width subtracts 40 scaled by MethodsUtil.getScreenDensity(): at density 2.0 on a
		// screen width of 1080 that gives 1080 - 80 = 1000.
		dialog.addContentView(view,new LinearLayout.LayoutParams(MethodsUtil.getScreenWidth()-(int)(40*MethodsUtil.getScreenDensity()),LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btnOp1 = (Button) view.findViewById(R.id.btnOp1);
		Button btnOp2 = (Button) view.findViewById(R.id.btnOp2);
		Button btnOp3 = (Button) view.findViewById(R.id.btnOp3);
		Button btnOp4 = (Button) view.findViewById(R.id.btnOp4);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(book.getName());
		// Only btnOp3 (delete) stays visible; the share, batch delete and alarm buttons are set to
		// GONE.
		btnOp1.setText("分 享");
		btnOp1.setVisibility(View.GONE);
		btnOp2.setText("批量删除");
		btnOp2.setVisibility(View.GONE);
		btnOp3.setText("删 除");
		btnOp4.setText("设为闹铃");
		btnOp4.setVisibility(View.GONE);
		btnOp1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btnOp2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		btnOp3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Copies the book's files into a new list, so deleteDownloadFiles works on a
				// separate collection from the one getBookAllFiles returned.
				List<DownloadFile> files = new ArrayList<DownloadFile>();
				files.addAll(DownloadManager.getInstance().getBookAllFiles(book));
				DownloadManager.getInstance().deleteDownloadFiles(files);
				// The toast comes right after the delete call and the adapter is not refreshed
				// here, so the row's count changes only on the next redraw.
				MethodsUtil.showToast("删除成功");
			}
		});
		btnOp4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				BusinessUtil.gotoSetAlarmActivity(book, mContext, true);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public boolean isFromManager() {
		return fromManager;
	}

	public void setFromManager(boolean fromManager) {
		this.fromManager = fromManager;
	}
	
}
