/*
 * Lets the user select downloaded chapter audio files and delete them. txtfiles holds the chapters
 * from LocalAudioFileManager and is shared with the adapter. The adapter's HashSet of selected
 * chapters is edited directly by item taps, by the select-all toggle and by the delete button.
 * Every onResume and every deletion reloads the list from the manager.
 */
package com.torvilia.listenbook.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterDeleteLocalAudioList;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ActivityDeleteLocalAudio extends ActivityFrame
{
	private ListView listView;
	private Button btnAddAll,btnSelectAll;
	
	private AdapterDeleteLocalAudioList mAdapter;
	
	/**
	 * The same list object the adapter holds; refresh refills it in place so the adapter keeps
	 * seeing it.
	 */
	private List<ModelChapter> txtfiles;
	
	/**
	 * Tracks the select-all toggle only; single taps never change it.
	 */
	private boolean isSelectedAll;
	
	@Override
	protected void setMyContentView()
	{
		setContentView(R.layout.activity_delete_local_audio);
	}
	
	@Override
	protected void initValues()
	{
		txtfiles=new ArrayList<ModelChapter>();
		mAdapter=new AdapterDeleteLocalAudioList(txtfiles, mActivityFrame);
	}
	
	@Override
	protected void initViews()
	{
		listView=(ListView)findViewById(R.id.listView);
		// btnAddAll, bound to R.id.btnPlayAll, is the button that runs deletion.
		btnAddAll=(Button)findViewById(R.id.btnPlayAll);
		btnSelectAll=(Button)findViewById(R.id.btnSelectAll);
	}
	
	@Override
	protected void setValuesForViews()
	{
		tvTitle.setText("删除本地音频文件");
		btnBack.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setValuesForSkinRelatedViews()
	{
		
	}
	
	@Override
	protected void setListeners()
	{	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// A tap toggles the chapter's membership in the selected set; membership follows
				// ModelChapter equality, and repeated adds leave one entry.
				if (mAdapter.getSelectedFiles().contains(txtfiles.get(position)))
				{
					mAdapter.getSelectedFiles().remove(txtfiles.get(position));
				}else
				{
					mAdapter.getSelectedFiles().add(txtfiles.get(position));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		
		btnAddAll.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				HashSet<ModelChapter> files=mAdapter.getSelectedFiles();
				// The adapter's live set is handed to the manager and is cleared only after the
				// call returns.
				LocalAudioFileManager.getInstance().deleteLocalFiles(files);
				// Resetting the selection and the toggle keeps deleted chapters from staying
				// selected after the reload.
				mAdapter.getSelectedFiles().clear();
				isSelectedAll=false;
				btnSelectAll.setText("全选");
				MethodsUtil.showToast("删除成功");
				refresh();
			}
		});
		
		btnSelectAll.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// When on, the toggle clears the whole selection; when off, it adds every listed
				// chapter. The label switches between its two texts to match.
				if (isSelectedAll)
				{
					isSelectedAll=false;
					btnSelectAll.setText("全选");
					mAdapter.getSelectedFiles().clear();
					mAdapter.notifyDataSetChanged();
				}else
				{
					isSelectedAll=true;
					btnSelectAll.setText("反选");
					mAdapter.getSelectedFiles().addAll(txtfiles);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void setAdapters()
	{
		listView.setAdapter(mAdapter);
	}
	
	@Override
	protected void initOver()
	{
		
	}
	
	private void refresh()
	{
		// Clearing and refilling, rather than assigning a new list, keeps the adapter's reference
		// valid.
		txtfiles.clear();
		txtfiles.addAll(LocalAudioFileManager.getInstance().getChapters());
		mAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the chapter list each time the screen comes back into view.
		refresh();
	}
}
