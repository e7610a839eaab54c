/*
 * Lets the user browse the device file system from the root and choose audio files to import into
 * the local audio library. Each call to refresh() rebuilds the shared list for the current
 * directory as sorted subdirectories followed by files with a music extension, and the adapter
 * reads that same list. Clicking a directory descends into it and records the scroll position of
 * the directory being left, so the Up button can restore it. Clicking a file toggles it in the
 * adapter's selection set, the select-all button fills or clears that set, and the add button
 * passes the selection to LocalAudioFileManager.
 */
package com.torvilia.listenbook.activity;

import android.os.StatFs;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.adapter.AdapterFindLocalAudioList;
import com.torvilia.listenbook.manager.LocalAudioFileManager;
import com.torvilia.listenbook.util.BusinessUtil;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ActivityFindLocalAudio extends ActivityFrame {
    private Button btnUp;
    private Button btnAddAll, btnSelectAll;
    private TextView tv;
    private ListView listView;
    /**
     * Same list instance the adapter displays, so refresh() clears and refills it in place rather
     * than replacing it; directories come first, then audio files.
     */
    private List<File> mLocalFiles;
    /**
     * Only the audio files of the current directory, rebuilt by each refresh().
     */
    private List<File> mLocalMusicFiles;
    /**
     * Maps a directory's absolute path to the first visible list position when the user left it,
     * read back by the Up button.
     */
    private HashMap<String,Integer> mPosHash ;
    private AdapterFindLocalAudioList mAdapter;
    /**
     * Directory currently shown; starts at the root and changes on directory clicks and on Up.
     */
    private File parentFile ;
    /**
     * Tracks which action the select-all button performs next, and is reset whenever the selection
     * is cleared.
     */
    private boolean isSelectedAll;
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_find_local_audio);
    }

    @Override
    protected void setValuesForSkinRelatedViews() {
        // Runs from the base class onResume, after initViews has already assigned listView.
        listView.setDivider(getResources().getDrawable(BusinessUtil.getDrawableResId(9)));
    }

    @Override
    protected void initValues() {
        mLocalFiles = new ArrayList<File>();
        mLocalMusicFiles = new ArrayList<File>();
        mPosHash = new HashMap<String, Integer>();
        // The adapter gets the list reference, not a copy, so notifyDataSetChanged after refresh()
        // shows the new directory.
        mAdapter = new AdapterFindLocalAudioList(mLocalFiles, mActivityFrame);
        parentFile = new File("/");
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        tv = (TextView) findViewById(R.id.tv);
        btnUp = (Button) findViewById(R.id.btnUp);
        btnAddAll = (Button) findViewById(R.id.btnPlayAll);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("添加本地音频文件");
        btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                File clickFile = mLocalFiles.get(position);
                // Entering a directory drops the selection, because selected files belong to the
                // directory being left.
                if (clickFile.isDirectory()) {
                    mAdapter.getSelectedFiles().clear();
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mPosHash.remove(parentFile.getAbsolutePath());
                    int top = listView.getFirstVisiblePosition();
                    // Saves the scroll position under the old directory's path before parentFile
                    // changes, so the Up handler can find it.
                    mPosHash.put(parentFile.getAbsolutePath(), top);
                    parentFile = clickFile;
                    refresh();
                    // Delayed by 50 ms so the list has taken in the new data before it scrolls to
                    // the top.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listView.setSelection(0);
                        }
                    }, 50);
                } else {
                    // Only files the manager does not already hold can be toggled; clicking an
                    // imported file changes nothing.
                    if (!LocalAudioFileManager.getInstance()
                            .isAudioFileExist(mLocalFiles.get(position)
                                    .getAbsolutePath())) {
                        if (mAdapter.getSelectedFiles().contains(
                                mLocalFiles.get(position)))
                            mAdapter.getSelectedFiles().remove(
                                    mLocalFiles.get(position));
                        else
                            mAdapter.getSelectedFiles().add(
                                    mLocalFiles.get(position));
                        mAdapter.notifyDataSetChanged();
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        btnUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                parentFile = parentFile.getParentFile();
                refresh();
                // Uses the position that was stored when the user descended out of this directory.
                final int pos = mPosHash.get(parentFile.getAbsolutePath());
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.setSelection(pos);
                    }
                }, 50);
            }
        });
        btnAddAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HashSet<File> files = mAdapter.getSelectedFiles();
                if(files.size() == 0){
                    MethodsUtil.showToast("请选择至少一个需要导入的文件");
                }else{
                    List<File> fls = new ArrayList<File>();
                    // The selection is a HashSet, so it is copied into a List for the manager.
                    fls.addAll(files);
                    LocalAudioFileManager
                            .getInstance()
                            .addLocalAudioFiles(fls);
                    // Clearing the selection and resetting the select-all label keeps the button
                    // text matching the now-empty set.
                    mAdapter.getSelectedFiles().clear();
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mAdapter.notifyDataSetChanged();
                    MethodsUtil.showToast("已导入成功");
                }

            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!isSelectedAll){
                    isSelectedAll = true;
                    btnSelectAll.setText("反选");
                    // Selects only non-directory entries not yet imported, so the set never
                    // contains folders or duplicates of library files.
                    for(File file : mLocalFiles){
                        if(!file.isDirectory()){
                            if (!LocalAudioFileManager.getInstance()
                                    .isAudioFileExist(file.getAbsolutePath())) {
                                mAdapter.getSelectedFiles().add(file);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    isSelectedAll = false;
                    btnSelectAll.setText("全选");
                    mAdapter.getSelectedFiles().clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void initOver() {
        refresh();
    }

    public static long getAvailableStorage(String pPath) {
        long availableStorage = 0;
        try {
            StatFs stat = new StatFs(pPath);
            // Block count is widened to long before multiplying: for example 1,000,000 blocks of
            // 4096 bytes is 4,096,000,000, which would overflow an int.
            availableStorage = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch(Exception ex) {}
        return availableStorage;
    }

    /**
     * Rebuilds the list for parentFile in two passes, directories then audio files, updates the
     * path label, and hides Up at the root.
     */
    private void refresh() {
        tv.setText("当前目录:"+parentFile.getPath());
        File[] files = parentFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        mLocalFiles.clear();
        // listFiles returns null if the path is not a readable directory, so the list then stays
        // empty.
        if (files != null) {
            for (File file : files) {
                mLocalFiles.add(file);
            }
        }
        // Only the directory part is sorted here; audio files are appended afterwards in the order
        // listFiles returns them.
        MethodsUtil.sortFileByName(mLocalFiles);
        files = parentFile.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (!pathname.isDirectory()) {
                    String fileName = pathname.getName();
                    // The extension is taken after the last dot, so "a.tar.gz" gives "GZ", and a
                    // name without a dot is rejected.
                    int pos = fileName.lastIndexOf(".");
                    if (pos >= 0) {
                        String ext = fileName.substring(pos + 1);
                        ext = ext.toUpperCase();
                        // The uppercased extension is wrapped in dashes before the lookup, e.g.
                        // "song.mp3" becomes "--MP3--", which stops a short extension from
                        // matching part of a longer one in the list string.
                        if (ConstantsUtil.musicExt.contains("--" + ext + "--"))
                            return true;
                    }
                }

                return false;
            }
        });
        mLocalMusicFiles.clear();
        if (files != null) {
            for (File file : files) {
                // Audio files go into both lists: the shared display list and the audio-only list.
                mLocalFiles.add(file);
                mLocalMusicFiles.add(file);
            }
        }
        mAdapter.notifyDataSetChanged();
        // At "/" there is no parent directory to go up to, so the button is hidden.
        if (parentFile.getAbsolutePath().equals("/")) {
            btnUp.setVisibility(View.INVISIBLE);
        } else {
            btnUp.setVisibility(View.VISIBLE);
        }
    }

}
