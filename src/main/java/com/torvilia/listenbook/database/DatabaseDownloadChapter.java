/*
 * Keeps the chapter download queue in the DownloadChapter table, as one flat row per chapter that
 * copies the fields of its book and chapter. CreatParms turns a DownloadFile into column values
 * and FindModel rebuilds one from a row, so both must use the same columns that OnCreate creates.
 * The list forms of insert, delete and update each run inside one transaction, and the list forms
 * of delete and update find rows by book id and chapter number. GetDownloadFile returns rows in
 * the order they were queued.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.download.DownloadFile;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelChapter;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

/**
 * The download queue: one row per chapter, keyed by book id and chapter number (chapterId), with
 * the book and chapter it belongs to, its sizes, state and local file.
 */
public class DatabaseDownloadChapter extends SQLiteDALBase<DownloadFile>
{
	/**
	 * Used together with keyOf, whose two strings fill these placeholders in this order.
	 */
	private static final String WHERE_KEY = "bookId=? AND chapterId=?";

	public DatabaseDownloadChapter(Context p_Context)
	{
		super(p_Context);
	}

	public synchronized Boolean InsertDownloadChapter(DownloadFile p_Info)
	{
		return GetDataBase().insert("DownloadChapter", null, CreatParms(p_Info)) > 0;
	}

	/**
	 * An exception in the loop skips setTransactionSuccessful, so endTransaction rolls back the
	 * whole batch; an insert that only returns -1 does not throw, and the rest of the batch is
	 * still committed.
	 */
	public synchronized void InsertDownloadChapter(List<DownloadFile> p_Infos)
	{
		GetDataBase().beginTransaction();
		try {
			for (DownloadFile downloadFile : p_Infos) {
				GetDataBase().insert("DownloadChapter", null, CreatParms(downloadFile));
			}
			GetDataBase().setTransactionSuccessful();
		} finally {
			GetDataBase().endTransaction();
		}
	}

	/**
	 * p_Condition follows "1=1", so it must be empty or start with AND.
	 */
	public synchronized Boolean DeleteDownloadChapter(String p_Condition)
	{
		// Element 0 of GetTableNameAndPK is the table name, DownloadChapter.
		return Delete(GetTableNameAndPK()[0], p_Condition);
	}

	public synchronized void DeleteDownloadChapter(List<DownloadFile> p_Infos)
	{
		GetDataBase().beginTransaction();
		try {
			for (DownloadFile downloadFile : p_Infos) {
				// Removes every row with this key, duplicates included; a file with no matching
				// row changes nothing.
				GetDataBase().delete("DownloadChapter", WHERE_KEY, keyOf(downloadFile));
			}
			GetDataBase().setTransactionSuccessful();
		} finally {
			GetDataBase().endTransaction();
		}
	}

	public synchronized Boolean UpdateDownloadChapter(String p_Condition, DownloadFile p_Info)
	{
		// Rewrites every column from p_Info, the key columns too, on the rows that p_Condition
		// selects; the condition must carry its values inline because no arguments are bound.
		return GetDataBase().update("DownloadChapter", CreatParms(p_Info), p_Condition, null) > 0;
	}

	public synchronized void UpdateDownloadChapter(List<DownloadFile> p_Infos)
	{
		GetDataBase().beginTransaction();
		try {
			for (DownloadFile downloadFile : p_Infos) {
				// A file without a matching row is skipped without error, since update then only
				// reports 0 rows.
				GetDataBase().update("DownloadChapter", CreatParms(downloadFile), WHERE_KEY, keyOf(downloadFile));
			}
			GetDataBase().setTransactionSuccessful();
		} finally {
			GetDataBase().endTransaction();
		}
	}

	/**
	 * p_Condition follows "1=1", so it must be empty or start with AND. Rows come in the order
	 * they were queued.
	 */
	public List<DownloadFile> GetDownloadFile(String p_Condition)
	{
		// With " AND bookId=42" the query is Select * From DownloadChapter Where  1=1  AND
		// bookId=42 order by DownloadChapterID.
		String _SqlText = "Select * From DownloadChapter Where  1=1 " + p_Condition + " order by DownloadChapterID";
		return GetList(_SqlText);
	}

	private static String[] keyOf(DownloadFile downloadFile)
	{
		// For book id 42 and chapter number 7 this gives {"42", "7"}; the chapterId column holds
		// the chapter number, not a separate id.
		return new String[]{String.valueOf(downloadFile.getBook().getId()),
				String.valueOf(downloadFile.getChapter().getNumber())};
	}

	@Override
	protected DownloadFile FindModel(Cursor p_Cursor)
	{
		// The book holds only the fields stored in the row; every other ModelBook field keeps its
		// default.
		ModelBook book = new ModelBook();
		book.setId(p_Cursor.getLong(p_Cursor.getColumnIndex("bookId")));
		book.setName(p_Cursor.getString(p_Cursor.getColumnIndex("bookName")));
		book.setAuthor(p_Cursor.getString(p_Cursor.getColumnIndex("author")));
		book.setCoverImage(p_Cursor.getString(p_Cursor.getColumnIndex("coverImage")));
		book.setChapterCount(p_Cursor.getLong(p_Cursor.getColumnIndex("chapterCount")));
		book.setBookType(p_Cursor.getInt(p_Cursor.getColumnIndex("bookType")));
		ModelChapter chapter = new ModelChapter();
		chapter.setNumber(p_Cursor.getInt(p_Cursor.getColumnIndex("chapterId")));
		chapter.setTitle(p_Cursor.getString(p_Cursor.getColumnIndex("title")));
		chapter.setAudioURL(p_Cursor.getString(p_Cursor.getColumnIndex("audioURL")));
		DownloadFile item = new DownloadFile();
		item.setBook(book);
		item.setChapter(chapter);
		item.setFileSize(p_Cursor.getInt(p_Cursor.getColumnIndex("fileSize")));
		item.setDownloadedSize(p_Cursor.getInt(p_Cursor.getColumnIndex("downloadedSize")));
		item.setDownloadState(p_Cursor.getInt(p_Cursor.getColumnIndex("downloadState")));
		item.setDownloadFilePathName(p_Cursor.getString(p_Cursor.getColumnIndex("filePath")));
		return item;
	}

	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE DownloadChapter(");
		// AUTOINCREMENT ids only grow, which is why ordering by DownloadChapterID in
		// GetDownloadFile gives queue order.
		s_CreateTableScript.append("				[DownloadChapterID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[bookId] integer NOT NULL");
		s_CreateTableScript.append("				,[bookName] varchar(50)");
		s_CreateTableScript.append("				,[author] varchar(50)");
		s_CreateTableScript.append("				,[coverImage] varchar(300)");
		s_CreateTableScript.append("				,[chapterCount] integer");
		s_CreateTableScript.append("				,[bookType] integer");
		s_CreateTableScript.append("				,[chapterId] integer NOT NULL");
		s_CreateTableScript.append("				,[title] text");
		s_CreateTableScript.append("				,[audioURL] varchar(300)");
		s_CreateTableScript.append("				,[fileSize] integer");
		s_CreateTableScript.append("				,[downloadedSize] integer");
		s_CreateTableScript.append("				,[downloadState] integer");
		s_CreateTableScript.append("				,[filePath] text");
		s_CreateTableScript.append("				)");
		p_DataBase.execSQL(s_CreateTableScript.toString());
	}

	/**
	 * Empty: a version change leaves this table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion)
	{
	}

	@Override
	protected String[] GetTableNameAndPK()
	{
		return new String[]{"DownloadChapter", "DownloadChapterID"};
	}

	/**
	 * getBook and getChapter must not be null, because their getters are called directly; every
	 * column except DownloadChapterID is written.
	 */
	private ContentValues CreatParms(DownloadFile p_Info)
	{
		ContentValues _ContentValues = new ContentValues();
		ModelBook book = p_Info.getBook();
		ModelChapter chapter = p_Info.getChapter();
		_ContentValues.put("bookId", book.getId());
		_ContentValues.put("bookName", book.getName());
		_ContentValues.put("author", book.getAuthor());
		_ContentValues.put("coverImage", book.getCoverImage());
		_ContentValues.put("chapterCount", book.getChapterCount());
		_ContentValues.put("bookType", book.getBookType());
		_ContentValues.put("chapterId", chapter.getNumber());
		_ContentValues.put("title", chapter.getTitle());
		_ContentValues.put("audioURL", chapter.getAudioURL());
		_ContentValues.put("fileSize", p_Info.getFileSize());
		_ContentValues.put("downloadedSize", p_Info.getDownloadedSize());
		_ContentValues.put("downloadState", p_Info.getDownloadState());
		_ContentValues.put("filePath", p_Info.getDownloadFilePathName());
		return _ContentValues;
	}
}
