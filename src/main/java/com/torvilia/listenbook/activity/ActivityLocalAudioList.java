/*
 * Lists the local audio files held by LocalAudioFileManager and plays them. onResume reloads the
 * list every time the screen comes back, so changes made in the scan, add and delete screens show
 * up on return. A tap wraps the whole list in a local ModelBook and starts playback at the tapped
 * chapter. On the first visit a preference flag triggers a one-time offer to auto-scan. The
 * IS_MAIN extra decides whether back closes the screen or asks to exit.
 */
package com.torvilia.listenbook.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterLocalAudioList;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.player.PlayerManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.DialogUtil;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityLocalAudioList extends ActivityFrame {

	public static final String IS_MAIN = "isMain";
	private ListView listView;
	private Button btnAutoScan;
	private Button btnAdd;
	private Button btnDel;
	private boolean isMain;
	private AdapterLocalAudioList mAdapter;
	private List<ModelChapter> mLocalFiles;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.activity_local_audio_list);
	}

	@Override
	protected void setValuesForSkinRelatedViews() {
		// The divider drawable is taken from the skin lookup, so it follows the active skin.
		listView.setDivider(getResources().getDrawable(
				BusinessUtil.getDrawableResId(9)));
	}

	@Override
	protected void initValues() {
		// When the extra is absent isMain is false and back behaves normally.
		isMain = getIntent().getBooleanExtra(IS_MAIN, false);
		mLocalFiles = new ArrayList<ModelChapter>();
		mAdapter = new AdapterLocalAudioList(mLocalFiles, mActivityFrame);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		btnAutoScan = (Button) findViewById(R.id.btnAutoScan);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnDel = (Button) findViewById(R.id.btnDel);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("本地音频文件");
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A local book is built for each tap with id -9999 and the local music type, so
				// the player can treat local files apart from online books.
				ModelBook modelBook = new ModelBook();
				modelBook.setName("本地文件");
				modelBook.setId(-9999L);
				modelBook.setAuthor("本地文件");
				modelBook.setBookType(ModelBook.BOOK_TPYE_LOCAL_MUSIC_FILE);
				modelBook.setOverview("本地音频文件");
				// The queue is the same list the adapter shows, so mLocalFiles.get(arg2) is the
				// tapped chapter within that queue.
				modelBook.setChapterPlayQueue(mLocalFiles);
				PlayerManager.getInstance().startPlay(modelBook,
						mLocalFiles.get(arg2),
						PlayerManager.PlayType.LOCAL_MUSIC_FILE, 0L);
				MethodsUtil.gotoPlayer(mActivityFrame);
			}
		});

		btnAutoScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivityAutoScanLocalAudio.class);
				startActivity(intent);
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivityFindLocalAudio.class);
				startActivity(intent);
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivityDeleteLocalAudio.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setAdapters() {
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void initOver() {
		if (!PreferencesUtil.getInstance(mActivityFrame).getBoolean(
				"autoScanLocalAudio")) {
			// The flag is stored before the dialog appears, so the prompt is shown only once, even
			// if the user answers no.
			PreferencesUtil.getInstance(mActivityFrame).putBoolean(
					"autoScanLocalAudio", true);
			DialogUtil
					.showTwoButtonDialog(mActivityFrame, "提示",
							"是否自动扫描本地音频文件?", "是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// performClick reuses the scan button's handler, so the dialog
									// and the button open the same screen.
									btnAutoScan.performClick();
								}
							}, "否", null, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing and refilling in place keeps the list object the adapter holds, so
		// notifyDataSetChanged is enough to redraw.
		mLocalFiles.clear();
		mLocalFiles.addAll(LocalAudioFileManager.getInstance().getChapters());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// As the main screen, back asks to exit the app instead of closing this activity.
		if (isMain) {
			MethodsUtil.showExitConfirmDialog(mActivityFrame);
		} else {
			super.onBackPressed();
		}
	}
}
