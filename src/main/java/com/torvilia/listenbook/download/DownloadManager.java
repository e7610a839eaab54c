/*
 * Tracks chapter audio downloads for books and runs them one at a time. A single lazily created
 * instance loads the saved records from the download-chapter database, then keeps three views of
 * the same DownloadFile objects in step: a flat list, a map from book id to that book's files, and
 * a set of audio URLs used to skip duplicates. The synchronized add, delete, start and stop
 * methods update these views, write the change to the database and call every activity's listener.
 * At most one DownloadFileTask is held at a time and it runs on a single-thread executor; starting
 * any file first stops the current task and marks its file paused. Local file paths are built from
 * the book name, the chapter title and the URL hash, with a check that keeps them inside the
 * download directory.
 */
package com.torvilia.listenbook.download;

import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.database.DatabaseDownloadChapter;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.model.ModelDownloadBookFileCount;
import com.torvilia.listenbook.util.ConstantsUtil;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	/**
	 * Callbacks an activity can supply; notifyFileChanged calls onFileChanged after files are
	 * added or deleted.
	 */
	public interface OnDownloadListener {
		void onFileChanged();

		void onStateChanged(DownloadFile downloadFile);
	}

	/**
	 * Created on the first getInstance call and shared by all callers after that.
	 */
	private static DownloadManager mInstance;

	private DatabaseDownloadChapter mDatabaseDownloadChapter;
	private ExecutorService executorPool;

	// 以书籍id为key
	private HashMap<Long, List<DownloadFile>> bookHash;
	/**
	 * Audio URL of every tracked chapter; a chapter whose URL is already here is treated as a
	 * duplicate and skipped, so this set must change together with downloadFiles and bookHash.
	 */
	private Set<String> downloadChapterUrls;
	/**
	 * Every tracked file in load and add order; the no-argument startDownload scans this order to
	 * choose the next file.
	 */
	private List<DownloadFile> downloadFiles;
	/**
	 * The running task, or null when nothing is downloading; addDownloadFile and startBook only
	 * start a file while this is null.
	 */
	private DownloadFileTask downloadFileTask;

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building a manager.
	 */
	public static DownloadManager getInstance() {
		if (mInstance == null) {
			synchronized (DownloadManager.class) {
				if (mInstance == null) {
					mInstance = new DownloadManager();
				}
			}
		}
		return mInstance;
	}

	private DownloadManager() {
		mDatabaseDownloadChapter = new DatabaseDownloadChapter(MyApp.mInstance);
		// One worker thread, so even if a second task is submitted it waits until the first
		// finishes.
		executorPool = Executors.newFixedThreadPool(1);
		bookHash = new HashMap<Long, List<DownloadFile>>();
		downloadChapterUrls = new HashSet<String>();

		// The saved records become the starting contents of the flat list; the loop below rebuilds
		// the URL set and the per-book groups from them.
		downloadFiles = mDatabaseDownloadChapter.GetDownloadFile("");

		for (DownloadFile downloadFile : downloadFiles) {
			downloadChapterUrls.add(downloadFile.getChapter().getAudioURL());

			ModelBook book = downloadFile.getBook();
			List<DownloadFile> tempDownloadFiles = bookHash.get(book.getId());
			if (tempDownloadFiles == null) {
				tempDownloadFiles = new ArrayList<DownloadFile>();
				bookHash.put(book.getId(), tempDownloadFiles);
			}
			tempDownloadFiles.add(downloadFile);

		}
	}

	/**
	 * Does nothing when the chapter's URL is already tracked. Otherwise the new file is stored and
	 * announced, and it starts at once only when no task is running and the network is WIFI, or
	 * MOBILE with the "wifiSetting" preference false; in any other case it stays in the list to be
	 * picked up later.
	 */
	public synchronized void addDownloadFile(ModelBook book,
			ModelChapter chapter) {
		String downloadChapterUrl = chapter.getAudioURL();
		if (!downloadChapterUrls.contains(downloadChapterUrl)) {

			List<DownloadFile> tempDownloadFiles;

			tempDownloadFiles = bookHash.get(book.getId());
			if (tempDownloadFiles == null) {
				tempDownloadFiles = new ArrayList<DownloadFile>();
				bookHash.put(book.getId(), tempDownloadFiles);
			}

			DownloadFile downloadFile = new DownloadFile();

			downloadFiles.add(downloadFile);
			downloadChapterUrls.add(downloadChapterUrl);
			downloadFile.setBook(book);
			downloadFile.setChapter(chapter);

			mDatabaseDownloadChapter.InsertDownloadChapter(downloadFile);
			tempDownloadFiles.add(downloadFile);

			notifyFileChanged();

			if (downloadFileTask == null) {
				if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI)
					startDownload(downloadFile);
				else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.MOBILE) {
					boolean wifiSetting = PreferencesUtil.getInstance(
							MyApp.mInstance).getBoolean("wifiSetting", false);
					if (!wifiSetting)
						startDownload(downloadFile);
				}
			}
		}
	}

	/**
	 * Sorts the caller's list in place with ComparatorChapter, so new files are created, stored
	 * and started in that order. Example: chapters A, B, C where B is already tracked give new
	 * files for A and C, and A is the one started.
	 */
	public synchronized void addDownloadFile(ModelBook book,
			List<ModelChapter> chapters) {
		ComparatorChapter sortComparator = new ComparatorChapter();
		Collections.sort(chapters, sortComparator);

		List<DownloadFile> tempDownloadFiles;

		// The book's group is created before any chapter is checked, so a call that adds nothing
		// can still leave an empty list under this id.
		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null) {
			tempDownloadFiles = new ArrayList<DownloadFile>();
			bookHash.put(book.getId(), tempDownloadFiles);
		}

		List<DownloadFile> needInsertDownloadFiles = new ArrayList<DownloadFile>();
		for (ModelChapter chapter : chapters) {
			String downloadChapterUrl = chapter.getAudioURL();
			if (!downloadChapterUrls.contains(downloadChapterUrl)) {
				DownloadFile downloadFile = new DownloadFile();
				downloadFiles.add(downloadFile);

				downloadFile.setBook(book);
				downloadFile.setChapter(chapter);
				needInsertDownloadFiles.add(downloadFile);
				downloadChapterUrls.add(downloadChapterUrl);
			}
		}
		// Nothing new: no database write, no listener call and no start.
		if (needInsertDownloadFiles.size() == 0)
			return;

		tempDownloadFiles.addAll(needInsertDownloadFiles);
		mDatabaseDownloadChapter.InsertDownloadChapter(needInsertDownloadFiles);
		notifyFileChanged();

		if (downloadFileTask == null) {
			if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.WIFI)
				startDownload(needInsertDownloadFiles.get(0));
			else if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.MOBILE) {
				boolean wifiSetting = PreferencesUtil.getInstance(
						MyApp.mInstance).getBoolean("wifiSetting", false);
				if (!wifiSetting)
					startDownload(needInsertDownloadFiles.get(0));
			}
		}

	}

	/**
	 * Returns the live list, so callers see later changes and must not modify it.
	 */
	public List<DownloadFile> getDownloadFiles() {
		return downloadFiles;
	}

	/**
	 * The URL set gives a quick no; after that the file is found by chapter number within the
	 * book, and the loop stops at the first number match, returning true only if that file is
	 * finished.
	 */
	public boolean isDownloadOver(ModelBook book, ModelChapter chapter) {
		if (!downloadChapterUrls.contains(chapter.getAudioURL())) {
			return false;
		}
		List<DownloadFile> tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles != null) {
			for (DownloadFile downloadFile : tempDownloadFiles) {
				if (downloadFile.getChapter().getNumber() == chapter
						.getNumber()) {
					if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
						return true;
					}
					break;
				} else {
					continue;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the live map itself.
	 */
	public HashMap<Long, List<DownloadFile>> getBookHash() {
		return bookHash;
	}

	/**
	 * Starts the first file in list order whose state is none of finished, paused or failed; if
	 * there is none, nothing is started and the current task is left as it is.
	 */
	public synchronized void startDownload() {

		for (DownloadFile downloadFile : downloadFiles) {
			if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FINISH
					&& downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_PAUSE
					&& downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FAILED) {
				// 启动第一个未完成、未暂停且未失败的任务
				startDownload(downloadFile);
				break;
			}
		}

	}

	/**
	 * stopDownload(null) runs first so the old task is cancelled and its file marked paused before
	 * the new task replaces it.
	 */
	public synchronized void startDownload(DownloadFile downloadFile) {
		stopDownload(null);
		downloadFileTask = new DownloadFileTask(downloadFile);
		downloadFileTask.setDownloadFile(downloadFile);
		downloadFileTask.executeOnMyExecutor(executorPool);
	}

	/**
	 * The running task's file is marked paused and detached from the task before cancel(true),
	 * then the field is cleared so new downloads may start. The given file is marked paused as
	 * well, even when no task was running.
	 */
	public synchronized void stopDownload(DownloadFile downloadFile) {

		if (downloadFileTask != null) {
			if (downloadFileTask.getDownloadFile() != null)
				downloadFileTask.getDownloadFile().setDownloadState(DownloadFile.DOWN_STATE_PAUSE);

			downloadFileTask.setDownloadFile(null);

			downloadFileTask.cancel(true);
			downloadFileTask = null;
		}
		if (downloadFile != null) {

			downloadFile.setDownloadState(DownloadFile.DOWN_STATE_PAUSE);
		}

	}

	/**
	 * Sorts the stored list in place, so the order inside bookHash changes too; an unknown book
	 * gets a new empty list that is not stored.
	 */
	public List<DownloadFile> getBookAllFiles(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null) {
			tempDownloadFiles = new ArrayList<DownloadFile>();
		} else {
			ComparatorDownloadFile sortComparator = new ComparatorDownloadFile();
			Collections.sort(tempDownloadFiles, sortComparator);
		}
		return tempDownloadFiles;
	}

	/**
	 * An unknown book gives null, while a known book with nothing finished gives an empty list.
	 */
	public List<DownloadFile> getBookFinishFiles(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null)
			return null;

		List<DownloadFile> finishedFiles = new ArrayList<DownloadFile>();
		for (DownloadFile downloadFile : tempDownloadFiles) {
			if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
				finishedFiles.add(downloadFile);
			}
		}
		ComparatorDownloadFile sortComparator = new ComparatorDownloadFile();
		Collections.sort(finishedFiles, sortComparator);

		return finishedFiles;
	}

	public int getBookFinishFileCount(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null)
			return 0;

		int count = 0;
		for (DownloadFile downloadFile : tempDownloadFiles) {
			if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH)
				count++;
		}
		return count;
	}

	public int getBookAllFileCount(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null)
			return 0;
		else
			return tempDownloadFiles.size();
	}

	/**
	 * Sets the total but only adds to the other counters, so the caller should pass a fresh
	 * object; any state other than the four named ones counts as waiting. An unknown book leaves
	 * the object untouched.
	 */
	public void getBookFileCount(ModelBook book, ModelDownloadBookFileCount count) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null)
			return;
		count.setTotalCount(tempDownloadFiles.size());
		for (DownloadFile downloadFile : tempDownloadFiles) {
			if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH)
				count.setFinishedCount(count.getFinishedCount() + 1);
			else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_PAUSE)
				count.setPauseCount(count.getPauseCount() + 1);
			else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FAILED)
				count.setFailedCount(count.getFailedCount() + 1);
			else if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_DOWNLOADING)
				count.setDownloadingCount(count.getDownloadingCount() + 1);
			else
				count.setWaittingCount(count.getWaittingCount() + 1);

		}

	}

	/**
	 * A book is listed once if at least one of its files is finished, using that file's book
	 * object; the order follows HashMap iteration.
	 */
	public List<ModelBook> getDownloadedBooks() {
		List<ModelBook> downloadedBooks = new ArrayList<ModelBook>();
		Set<Long> bookIds = bookHash.keySet();
		for (Long id : bookIds) {
			List<DownloadFile> downloadFiles = bookHash.get(id);
			for (DownloadFile downloadFile : downloadFiles) {
				if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
					downloadedBooks.add(downloadFile.getBook());
					break;
				}
			}
		}

		return downloadedBooks;
	}

	/**
	 * One book per id, taken from its first file; an id whose list is empty adds nothing.
	 */
	public List<ModelBook> getAllBooks() {
		List<ModelBook> allBooks = new ArrayList<ModelBook>();
		Set<Long> bookIds = bookHash.keySet();
		for (Long id : bookIds) {
			List<DownloadFile> downloadFiles = bookHash.get(id);
			for (DownloadFile downloadFile : downloadFiles) {
				allBooks.add(downloadFile.getBook());
				break;
			}
		}

		return allBooks;
	}

	/**
	 * Adds up getFileSize of the finished files only, as an int.
	 */
	public int getFinishedFileSize(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null)
			return 0;

		int downladedFileSize = 0;
		for (DownloadFile downloadFile : tempDownloadFiles) {
			if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
				downladedFileSize += downloadFile.getFileSize();
			}
		}

		return downladedFileSize;
	}

	/**
	 * Returns the number of finished files and appends their total size to the builder as decimal
	 * text. Example: finished files of 1000 and 2500 return 2 and append "3500".
	 */
	public int getAllFinishedFileCount(StringBuilder builder) {
		int finishCount = 0;
		int downladedFileSize = 0;
		for (DownloadFile downloadFile : downloadFiles) {
			if (downloadFile.getDownloadState() == DownloadFile.DOWN_STATE_FINISH) {
				finishCount++;
				downladedFileSize += downloadFile.getFileSize();
			}
		}

		builder.append(downladedFileSize);
		return finishCount;
	}

	/**
	 * Activities without a listener are skipped.
	 */
	private void notifyFileChanged() {
		List<ActivityFrame> curActivity = GlobalDataManager.getInstance()
				.getActivitys();
		for (ActivityFrame activityFrame : curActivity) {
			OnDownloadListener tempDownloadListener = activityFrame
					.getOnDownloadListener();
			if (activityFrame.getOnDownloadListener() != null)
				tempDownloadListener.onFileChanged();
		}
	}

	/**
	 * The database row is identified by book id and chapter number.
	 */
	public void updateDataBase(DownloadFile downloadFile) {
		String where = "bookId=" + downloadFile.getBook().getId()
				+ " AND chapterId=" + downloadFile.getChapter().getNumber();
		mDatabaseDownloadChapter.UpdateDownloadChapter(where, downloadFile);
	}

	/**
	 * Removes the file from all three views, dropping the book's id once its last file is gone. If
	 * this file is the one downloading, that task is stopped and the next eligible file started;
	 * then the local file is deleted in the background, the row is removed and listeners are told.
	 */
	public synchronized void deleteDownloadFile(DownloadFile downloadFile) {
		downloadChapterUrls.remove(downloadFile.getChapter().getAudioURL());

		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(downloadFile.getBook().getId());
		if (tempDownloadFiles != null) {
			tempDownloadFiles.remove(downloadFile);
			if (tempDownloadFiles.size() == 0)
				bookHash.remove(downloadFile.getBook().getId());
		}

		downloadFiles.remove(downloadFile);
		if (downloadFileTask != null
				&& downloadFileTask.getDownloadFile() == downloadFile) {
			stopDownload(downloadFile);
			startDownload();
		}

		// 同步删除该下载文件
		FileUtil.deleteFileBackground(downloadFile.getDownloadFilePathName());

		String where = "AND bookId=" + downloadFile.getBook().getId()
				+ " AND chapterId=" + downloadFile.getChapter().getNumber();
		mDatabaseDownloadChapter.DeleteDownloadChapter(where);
		notifyFileChanged();
	}

	/**
	 * Deletes the first tracked file with the same book id and chapter number; no match does
	 * nothing.
	 */
	public synchronized void deleteDownloadFile(ModelBook book,
			ModelChapter chapter) {
		DownloadFile downloadFileDel = null;
		for (DownloadFile downloadFile : downloadFiles) {
			if (downloadFile.getBook().getId() == book.getId()
					&& downloadFile.getChapter().getNumber() == chapter
							.getNumber()) {
				downloadFileDel = downloadFile;
				break;
			}
		}
		if (downloadFileDel != null) {
			deleteDownloadFile(downloadFileDel);
		}

	}

	/**
	 * Null arguments or a book with no files do nothing; files are picked by whether the given
	 * chapter list contains their chapter.
	 */
	public synchronized void deleteDownloadingFiles(ModelBook book,
			List<ModelChapter> chapters) {
		if (book == null || chapters == null)
			return;

		// 找到这本书的下载文件，删除其中属于给定章节的文件
		List<DownloadFile> delDownloadFiles = new ArrayList<DownloadFile>();

		List<DownloadFile> tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles != null) {
			for (DownloadFile downloadFile : tempDownloadFiles) {
				if (chapters.contains(downloadFile.getChapter()))
					delDownloadFiles.add(downloadFile);

			}
			deleteDownloadFiles(delDownloadFiles);
		}
	}

	/**
	 * The running task is stopped first if its file is being deleted. After the views, database
	 * rows and local files are removed, startDownload is always called so the next eligible file
	 * carries on.
	 */
	public synchronized void deleteDownloadFiles(List<DownloadFile> delFiles) {
		if (downloadFileTask != null
				&& delFiles.contains(downloadFileTask.getDownloadFile()))
			stopDownload(downloadFileTask.getDownloadFile());

		for (DownloadFile downloadFile : delFiles) {
			downloadChapterUrls.remove(downloadFile.getChapter().getAudioURL());

			List<DownloadFile> tempDownloadFiles;

			tempDownloadFiles = bookHash.get(downloadFile.getBook().getId());
			if (tempDownloadFiles != null) {
				tempDownloadFiles.remove(downloadFile);
				if (tempDownloadFiles.size() == 0)
					bookHash.remove(downloadFile.getBook().getId());
			}

		}

		downloadFiles.removeAll(delFiles);
		mDatabaseDownloadChapter.DeleteDownloadChapter(delFiles);
		// 同步删除文件
		for (DownloadFile downloadFile : delFiles) {
			FileUtil.deleteFileBackground(downloadFile
					.getDownloadFilePathName());
		}
		notifyFileChanged();

		startDownload();

	}

	/**
	 * Every unfinished file, paused and failed ones included, is reset to not started, so
	 * startDownload then begins with the first of them in list order.
	 */
	public synchronized void startAll() {
		stopDownload(null);
		for (DownloadFile downloadFile : downloadFiles) {
			if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FINISH) {
				downloadFile.setDownloadState(DownloadFile.DOWN_STATE_NOT_START);
			}

		}
		startDownload();
	}

	/**
	 * After this no task is running and every unfinished file is paused, so startDownload finds
	 * nothing to start until files are reset.
	 */
	public synchronized void stopAll() {
		stopDownload(null);
		for (DownloadFile downloadFile : downloadFiles) {
			if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FINISH) {
				downloadFile.setDownloadState(DownloadFile.DOWN_STATE_PAUSE);
			}

		}
	}

	/**
	 * The running task is stopped only when it belongs to this book. Because this book's
	 * unfinished files are then paused, the restart below skips them and moves on to files from
	 * other books.
	 */
	public synchronized void stopBook(ModelBook book) {
		boolean needRestartDownload = false;
		if (downloadFileTask != null) {
			if (downloadFileTask.getDownloadFile() != null) {
				if (downloadFileTask.getDownloadFile().getBook() != null) {
					if (downloadFileTask.getDownloadFile().getBook().getId() == book
							.getId()) {
						stopDownload(null);
						needRestartDownload = true;
					}
				}
			}
		}

		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles != null) {
			for (DownloadFile downloadFile : tempDownloadFiles) {
				if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FINISH) {
					downloadFile.setDownloadState(DownloadFile.DOWN_STATE_PAUSE);
				}
			}
		}

		if (needRestartDownload) {
			startDownload();
		}

	}

	// 开始id本书的所有未完成下载
	public synchronized void startBook(ModelBook book) {
		List<DownloadFile> tempDownloadFiles;

		tempDownloadFiles = bookHash.get(book.getId());
		if (tempDownloadFiles == null || tempDownloadFiles.size() == 0) {
			return;
		}

		// The first unfinished file is kept as the one to start; all unfinished files are set to
		// not started so later startDownload calls will pick them up.
		DownloadFile downloadFileTemp = null;
		for (DownloadFile downloadFile : tempDownloadFiles) {
			if (downloadFile.getDownloadState() != DownloadFile.DOWN_STATE_FINISH) {
				if (downloadFileTemp == null) {
					downloadFileTemp = downloadFile;
				}
				downloadFile.setDownloadState(DownloadFile.DOWN_STATE_NOT_START);
			}
		}

		// A task already running, even for another book, is not interrupted.
		if (downloadFileTask == null && downloadFileTemp != null) {
			startDownload(downloadFileTemp);
		}

	}

	/**
	 * Stopping first marks the active file paused, so the state written for it is paused rather
	 * than downloading.
	 */
	public void saveAllDownloadFileState() {
		stopDownload(null);
		mDatabaseDownloadChapter.UpdateDownloadChapter(downloadFiles);
	}

	/**
	 * Replaces the held reference without stopping the old task.
	 */
	public void setDownloadFileTask(DownloadFileTask downloadFileTask) {
		this.downloadFileTask = downloadFileTask;
	}

	public DownloadFileTask getDownloadFileTask() {
		return downloadFileTask;
	}

	/**
	 * Checks the path stored for this chapter's record, which getDownloadChapterLocalPathInDb may
	 * fill in and save as a side effect.
	 */
	public boolean isDownloadChapterFileExist(ModelBook book,
			ModelChapter chapter) {
		if (chapter != null && chapter.getAudioURL() != null) {
			boolean bRet = false;
			String filename = getDownloadChapterLocalPathInDb(book, chapter);
			File file = new File(filename);
			bRet = file.exists();
			return bRet;
		} else
			return false;
	}

	/**
	 * The name is book name, chapter title and URL hash. If those names resolve outside the
	 * download directory, the hash-only path is used instead; example: a title containing "../"
	 * that escapes the directory gives DOWNLOAD_BOOK_DIR plus the hash plus ".mp3".
	 */
	public String getDownloadChapterLocalPath(ModelBook book,
			ModelChapter chapter) {
		if (chapter != null && chapter.getAudioURL() != null) {
			String path = ConstantsUtil.DOWNLOAD_BOOK_DIR + book.getName() + "--"//还是保持和旧有版本一致
			 + chapter.getTitle() + "--"
			 + chapter.getAudioURL().hashCode() + ".mp3";
			if (isInsideDir(ConstantsUtil.DOWNLOAD_BOOK_DIR, path))
				return path;
			return getDownloadChapterLocalPath(chapter.getAudioURL());
		} else
			return "";
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. A separator is added to the base so
	 * a sibling directory sharing its prefix fails: base /a/books does not contain /a/books2/x. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * In the old directory, a named path that would escape it returns the hash-only path with no
	 * rename. Otherwise an existing hash-only file is renamed to the named form and the named path
	 * is returned.
	 */
	public String getOldVersionDownloadChapterLocalPath(ModelBook book,
			ModelChapter chapter) {
		if (chapter != null && chapter.getAudioURL() != null) {
			String filename_old = ConstantsUtil.DOWNLOAD_BOOK_DIR_OLD
					+ chapter.getAudioURL().hashCode() + ".mp3";
			// 直接修复成新命名方式，将不会再经过这里处理了
			String filename = ConstantsUtil.DOWNLOAD_BOOK_DIR_OLD + book.getName() + "--" + chapter.getTitle() + "--"
					+ chapter.getAudioURL().hashCode() + ".mp3";
			if (!isInsideDir(ConstantsUtil.DOWNLOAD_BOOK_DIR_OLD, filename))
				return filename_old;
			File file_old = new File(filename_old);
			if (file_old.exists()) {
				// 修复成新命名方式
				File file2 = new File(filename);
				file_old.renameTo(file2);
			}
			return filename;
		} else
			return "";
	}

	/**
	 * Finds the tracked file with the same audio URL. If its stored path is empty, the
	 * old-directory path is computed, stored on the file, written to the database and returned.
	 * The result is "" when the chapter is null, the book is untracked or no URL matches.
	 */
	public String getDownloadChapterLocalPathInDb(ModelBook book,
			ModelChapter chapter) {
		List<DownloadFile> tempDownloadFiles = bookHash.get(book.getId());
		if (chapter != null && tempDownloadFiles != null) {
			for (DownloadFile downloadFile : tempDownloadFiles) {
				if (downloadFile != null && downloadFile.getChapter() != null) {
					if (downloadFile.getChapter() != null) {
						if (downloadFile.getChapter().getAudioURL() != null) {
							if (downloadFile.getChapter().getAudioURL()
									.equals(chapter.getAudioURL())) {
								String file = downloadFile
										.getDownloadFilePathName(); // 如果数据库中文件路径为空，修补路径再返回
								if (file == null || file.length() == 0) {
									String filepath_old = getOldVersionDownloadChapterLocalPath(book, chapter);
									downloadFile.setDownloadFilePathName(filepath_old);
									
									String where = "bookId=" + downloadFile.getBook().getId() + " AND chapterId=" + downloadFile.getChapter().getNumber();
									mDatabaseDownloadChapter.UpdateDownloadChapter(where, downloadFile);
									return filepath_old;
								} else {
									return file;
								}
							}
						}
					}
				} else {
					continue;
				}
			}
		} else
			return "";
		return "";
	}

	/**
	 * Hash-only path in the current download directory; a null URL gives "".
	 */
	public String getDownloadChapterLocalPath(String downloadUrl) {
		if (downloadUrl == null)
			return "";
		else
			return ConstantsUtil.DOWNLOAD_BOOK_DIR + downloadUrl.hashCode()
					+ ".mp3";
	}
}
