/*
 * Keeps the user's local audio files as chapters, loaded once from a one-path-per-line text file
 * in the app's private "localAudio" directory when the singleton is first built. Every add or
 * delete changes the in-memory list, and then saveLocalAudioFiles sorts it and rewrites the whole
 * file, so memory and disk keep the same order.
 */
package com.torvilia.listenbook.manager;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class LocalAudioFileManager {
	private static LocalAudioFileManager instance;

	public static LocalAudioFileManager getInstance() {
		if (instance == null) {
			synchronized (LocalAudioFileManager.class) {
				if (instance == null)
					instance = new LocalAudioFileManager();
			}
		}
		return instance;
	}
	private List<ModelChapter> chapters = new ArrayList<ModelChapter>();

	private String configFilePath = null;

	private LocalAudioFileManager() {
		configFilePath = MyApp.mInstance.getDir("localAudio", 0).getAbsolutePath() + File.separator + "localAudios.txt";
		List<String> localAudioPaths = FileUtil.readFileOnLine(configFilePath);
		for (String path : localAudioPaths) {
			File file = new File(path);
			ModelChapter chapter = new ModelChapter();
			chapter.setAudioURL(file.getAbsolutePath());
			chapter.setTitle(file.getName());
			// The number comes from the path hash, so the same path gets the same number on every
			// start; the sign bit is dropped, as the resume banner takes only numbers >= 0.
			chapter.setNumber(file.getAbsolutePath().hashCode() & Integer.MAX_VALUE);
			chapters.add(chapter);
		}
	}

	public void addLocalAudioFile(File file) {
		ModelChapter chapter = new ModelChapter();
		chapter.setAudioURL(file.getAbsolutePath());
		chapter.setTitle(file.getName());
		// Same formula as the constructor, so a file added now gets the number it will get after a
		// restart; for example, a hash of -5 becomes 2147483643.
		chapter.setNumber(file.getAbsolutePath().hashCode() & Integer.MAX_VALUE);
		// Duplicates are not rejected here; isAudioFileExist is the exact-path check.
		chapters.add(chapter);
		saveLocalAudioFiles();
	}

	private void saveLocalAudioFiles() {
		// Sorts the live list in place, so after any add or delete getChapters also sees the new
		// order.
		sortChaptersByUrl(chapters);
		List<String> paths = new ArrayList<String>();
		for (ModelChapter chapter : chapters)
			paths.add(chapter.getAudioURL());
		FileUtil.writeFileOnLine(paths, configFilePath);
	}

	public void addLocalAudioFiles(List<File> files) {
		for (File file : files) {
			ModelChapter chapter = new ModelChapter();
			chapter.setAudioURL(file.getAbsolutePath());
			chapter.setTitle(file.getName());
			chapter.setNumber(file.getAbsolutePath().hashCode() & Integer.MAX_VALUE);
			chapters.add(chapter);
		}
		saveLocalAudioFiles();
	}

	public void deleteLocalFiles(Set<ModelChapter> delChapters) {
		// Removal matches entries by ModelChapter.equals.
		chapters.removeAll(delChapters);
		saveLocalAudioFiles();
	}

	public boolean isAudioFileExist(String path) {
		boolean exist = false;
		for (ModelChapter chapter : chapters) {
			// This is an exact, case-sensitive match, unlike the case-insensitive sort order.
			if (chapter.getAudioURL().equals(path)) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	public List<ModelChapter> getChapters() {
		// Returns the live list, not a copy, so changes made through it are not saved until the
		// next add or delete.
		return chapters;
	}
	
    public static void sortChaptersByUrl(List<ModelChapter> chapters) {
        Collections.sort(chapters, new Comparator<ModelChapter>() {
            @Override
            public int compare(ModelChapter f1, ModelChapter f2) {
            	// 比较两个文件的路径(忽略大小写)
                return f1.getAudioURL().toLowerCase().compareTo(f2.getAudioURL().toLowerCase());
            }
        });
    }
}
