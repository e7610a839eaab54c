/*
 * Horizontal channel picker that keeps the selected channel centred and enlarges titles near the
 * centre. init builds a row of equal-width cells, with wingNum blank cells at each end around one
 * cell per channel, and needs the view to already have a parent. layout must run after the row is
 * laid out, because it reads child edges and heights to derive the scroll edges and the centre
 * marks. Dragging resizes titles live. Release snaps to a channel and reports it through
 * IChannelIndexChange.
 */
package com.torvilia.listenbook.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilia.listenbook.model.ModelChannel;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ChannelView extends HorizontalScrollView {

	/**
	 * Horizontal marks in on-screen coordinates around centerX: one cell away (centerL, centerR)
	 * and wingNum cells away (centerLL, centerRR).
	 */
	private int centerL;
	private int centerLL;
	private int centerR;
	private int centerRR;
	private int centerX;
	
	private int channelNum;
	private Context mContext;
	private int edgePadding;
	private int index;
	private LinearLayout[] mItemsLayout;
	private TextView[] mTitleViews;
	private List<ModelChannel> mChannelList;
	private int mDisplayWidth;
	private int mItemHeight;
	private IChannelIndexChange mChannelIndexChange;
	private int mItemWidth;
	private int padding_channel_num;
	private static final String TAG = "ChannelView";
	private static final int UNIQUE = Color.parseColor("#ffffff");
	private final int MAX_SIZE = 32;
	private final int MIN_SIZE = 20;
	
	private int leftEdge;
	private int rightEdge;
	/**
	 * Half a cell width. In fitToSlot, a title whose centre sits right of centre by less than this
	 * is chosen; otherwise the one before it is chosen.
	 */
	private int threshold;
	private boolean layouted;
	private int wingNum;

	public ChannelView(Context context) {
		this(context, null);
	}

	public ChannelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChannelView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void init(List<ModelChannel> channels, int selectedIndex,
			int visibleCount) {
		mChannelList = channels;
		channelNum = channels.size();
		wingNum = visibleCount / 2;
		index = wingNum + 1;
		
		if(visibleCount>3){
			padding_channel_num = (visibleCount - 3)/2;
		}else{
			padding_channel_num = 0;
		}
		
		setLongClickable(true);
		// The parent must sit in a LinearLayout, since its layout params are cast to
		// LinearLayout.LayoutParams and their margins are taken off the screen width.
		ViewGroup parentView = (ViewGroup) getParent();
		LinearLayout.LayoutParams _lp = (LinearLayout.LayoutParams) parentView.getLayoutParams();
		mDisplayWidth = ((WindowManager) mContext.getSystemService("window"))
				.getDefaultDisplay().getWidth()
				- _lp.leftMargin
				- _lp.rightMargin;
		// Example: visibleCount 5 gives wingNum 2 and padding_channel_num 1. With a 1000 px width,
		// the cell is round(1000 / 4.2) = 238 px and edgePadding is round(95.2) = 95 px.
		mItemWidth = Math.round(mDisplayWidth * 1.0F / (visibleCount - 0.8F));
		edgePadding = Math.round(mItemWidth * 0.4F);
		LinearLayout containerLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		LinearLayout.LayoutParams lla = new LinearLayout.LayoutParams(mItemWidth,
				-1);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
		// Cell order: wingNum blank cells, then one cell per channel tagged with its index, then
		// wingNum blank cells.
		mItemsLayout = new LinearLayout[channelNum + wingNum*2];
		
		for (int i = 0; i < wingNum; i++) {
			LinearLayout paddingItem = new LinearLayout(mContext); 
			mItemsLayout[i] =paddingItem;
			containerLayout.addView(mItemsLayout[i], lla);
		}
		
		mTitleViews = new TextView[channelNum];
		for (int i = 0; i < channelNum; i++) {
			mItemsLayout[wingNum+i] = new LinearLayout(mContext);
			mItemsLayout[wingNum+i].setTag(Integer.valueOf(i));
			mItemsLayout[wingNum+i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mTitleViews[i] = new TextView(mContext);
			mTitleViews[i].setText(mChannelList.get(i).getName());
			mTitleViews[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mItemsLayout[wingNum+i].addView(mTitleViews[i], llp);
			containerLayout.addView(mItemsLayout[wingNum+i], lla);
		}
		
		for (int i = channelNum+wingNum; i < mItemsLayout.length; i++) {
			LinearLayout paddingItem = new LinearLayout(mContext);
			mItemsLayout[i] = paddingItem;
			containerLayout.addView(mItemsLayout[i], lla);
		}
		
		containerLayout.setBaselineAligned(false); // 按照LinearLayout
													// 进行对齐
													// 在两个不同的布局内TextView,ImageView
													// 就需要按照布局的方式进行对齐
		addView(containerLayout, lp);
		 
		// Before layout has run, this only sets index and text sizes; it does not scroll.
		setChannel(mChannelList.get(selectedIndex).getName());
	}

 

	/**
	 * Runs once; later calls return immediately. With the values above, leftEdge = 1 * 238 + 95 =
	 * 333, centerX = 500 and threshold = 238 / 2 = 119.
	 */
	public void layout(){
		if(layouted){
			return ;
		}
		leftEdge = padding_channel_num * mItemWidth + edgePadding;
		// Reads the right edge of the cell at array position channelNum + 1, so the value is real
		// only after the row has been laid out.
		rightEdge = mItemsLayout[channelNum+1].getRight() - edgePadding;
		centerX = mDisplayWidth/2;
		centerL = centerX - mItemWidth;
		centerLL = centerX - wingNum * mItemWidth;
		centerR = centerX + mItemWidth;
		centerRR = centerX + wingNum * mItemWidth;
		threshold = (centerR - centerX)/2;
		mItemHeight = mTitleViews[Math.min(wingNum+1, channelNum-1)].getHeight();
		//reset the same height of items 
		 
		for (int i = 0; i < mItemsLayout.length; i++) {
			mItemsLayout[i].setMinimumHeight(mItemHeight);
		}
		 
		scrollToIndex(index, false);
		layouted = true;
	}
	
	private void scrollToIndex(int item, boolean smooth) {
		 
		if(mChannelIndexChange!=null){
			mChannelIndexChange.channelChange(mTitleViews[item], item);
		}
		// Example: wingNum 2 and item 3 give 238 * 2 + 333 = 809 px of scroll. The listener is
		// told before the scroll starts.
		int _index = item-wingNum+1;
		int scrollX = mItemWidth * _index;
		scrollX += leftEdge;
		if(smooth){
			smoothScrollTo(scrollX, 0);
		}else{
			scrollTo(scrollX, 0);
		}
		
	}

	private void setTextView(int channelIndex, boolean defaultHeight, boolean animate) {
		if (channelIndex < 0 || channelIndex > channelNum - 1) {
			return;
		}
		index = channelIndex;
		if(layouted){
			scrollToIndex(index, true);
		}
		for (int i = 0; i < channelNum; i++) {
			mTitleViews[i].setTextColor(UNIQUE);
			int disIndex = Math.abs(index - i);
			int size = 0;
			// Sizes step down linearly with distance from the selection: with wingNum 2 they are
			// 32, 26, then 20 sp. With wingNum 0, every title gets MIN_SIZE.
			if (disIndex < wingNum) {
				int offsetBase = (MAX_SIZE - MIN_SIZE);
				size = (int) (offsetBase * (wingNum - disIndex) * 1.0f / wingNum)
						+ MIN_SIZE;
			} else {
				size = MIN_SIZE;
			}
			
			mTitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			mTitleViews[i].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据名称获取channel序号
	 * 
	 * @param channelName
	 * @return
	 */
	private int getChannelIndex(String channelName) {
		// The first name match wins. Returns -1 when none matches, which setChannel ignores.
		for (int i = 0; i < channelNum; i++) {
			if (mChannelList.get(i).getName().equals(channelName)) {
				return i;
			}
		}
		return -1;
	}

	public void setChannel(String channelName) {
		int i = getChannelIndex(channelName);
		if (i < channelNum && i > -1) {
			setTextView(i, false, true);
		}
	}

	private void fitToSlot() {
		int scrollX = getScrollX();
		int lastIndex = channelNum -1;  
		for (int i = 0; i < channelNum; i++) {  
			int left = mItemsLayout[wingNum+i].getLeft();
			int centerXX = left + mItemWidth / 2;
			Integer tag = (Integer) mItemsLayout[wingNum+i].getTag();
			int tagIndex = 0;
			if(tag!=null){
				tagIndex = tag.intValue();
			}
			// Cell centre in on-screen coordinates; the first one right of centerX decides.
			// Example: a centre at 560 is 60 px off, under 119, so that channel is chosen; a
			// centre at 640 picks the one before it. A result of -1 is dropped by setTextView's
			// range check.
			int _centerX = centerXX - scrollX;
			if (_centerX > centerX) {
				int disX = _centerX - centerX;
				int showIndex;
				if(disX<threshold){
					showIndex = tagIndex;
				}else{
					showIndex = tagIndex - 1;
				}
				
				setTextView(showIndex, true, true);
				return;
			} 
		}
		setTextView(channelNum-1, true, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean intercept_inner = super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP: 
			int scrollX = getScrollX(); 
			// Past either end of the scroll range, the first or last channel is chosen directly
			// instead of snapping.
			if(scrollX + mDisplayWidth >= rightEdge ){//right magic edge
				setTextView(channelNum-1, true, true);
			}else if(scrollX <= leftEdge){
				setTextView(0, true, true);
			}else{
				fitToSlot();
			}
			intercept_inner = false; 
			break;
		case MotionEvent.ACTION_DOWN:   

			break; 
		case MotionEvent.ACTION_MOVE:
			int _scrollX = getScrollX();
			zoomTextView(_scrollX);
			intercept_inner = true;
			break;
			
		default:
			intercept_inner = false;
			break;
		}
		return intercept_inner;
	}

	public void zoomTextView(int scrollX) {

		for (int i = 0; i < channelNum; i++) {
			int left = mItemsLayout[wingNum+i].getLeft();
			int centerXX = left + mItemWidth/2;
			int _centerX = centerXX -scrollX;
			if(_centerX>=centerLL && _centerX <=centerRR){
				float delta = MAX_SIZE - MIN_SIZE;
				
				// Size falls linearly from 32 sp at centre to 20 sp at wingNum cells away. For
				// example, a centre 238 px off with 476 px of reach gives 26 sp. Titles outside
				// the range keep their last size.
				int biasX = Math.abs(centerX - _centerX);
				float fixedBias = (centerRR-centerX)*1.0f;
				float rate = biasX / fixedBias;
				// 越靠近中心字号越大
				float size = MAX_SIZE - (delta * rate);
				mTitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
				mTitleViews[i].setTextColor(UNIQUE);
			}
		 
		}
	}


public void setChannelIndexChangeListener(IChannelIndexChange channelIndexChange){
	mChannelIndexChange = channelIndexChange;
}


public interface IChannelIndexChange{

	void channelChange(View titleView,int index);
}
}
