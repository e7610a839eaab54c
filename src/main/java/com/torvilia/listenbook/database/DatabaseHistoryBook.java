/*
 * Keeps a listening history of books in a SQLite table named HistoryBook, with one row per
 * ModelBook holding its last chapter and playback position. CreatParms flattens a ModelBook into
 * column values and stamps the current time. Reads are ordered by that time, newest first, and
 * FindModel rebuilds a ModelBook from each row. A lazily created shared instance comes from
 * getInstance, and onUpgrade rebuilds the table through OnCreate.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelBook;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseHistoryBook extends SQLiteDALBase<ModelBook>
{
	private static DatabaseHistoryBook instance;

	/**
	 * Double-checked lazy creation: the outer null test skips locking once the instance exists,
	 * and the inner test stops a thread that waited on the lock from building a second instance.
	 * The monitor taken is DatabaseLikeBook.class, the same one DatabaseLikeBook.getInstance uses.
	 * Only the first caller's Context is kept.
	 */
	public static DatabaseHistoryBook getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseLikeBook.class) {
				if (instance == null) {
					instance = new DatabaseHistoryBook(context);
				}
			}
		}
		return instance;
	}
	
	public DatabaseHistoryBook(Context p_Context)
			 {
		super(p_Context);

	}
	
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, so this is true only when a
	 * row was written. The schema has no unique rule on bookId, so storing the same book again
	 * adds another row.
	 */
	public synchronized Boolean InsertHistoryBook(ModelBook p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		Long p_NewID = GetDataBase().insert("HistoryBook", null, _ContentValues);
		return p_NewID > 0 ? true : false;
	}
	
	
	public synchronized Boolean DeleteHistoryBook(String p_Condition)
	{
		return this.Delete(this.GetTableNameAndPK()[0], p_Condition);
	}

	public synchronized Boolean DeleteHistoryBook(ModelBook book){
		// Builds a condition with a leading " And ", the form GetHistoryBook appends after "Where
		// 1=1"; a book with id 42 gives " And bookId=42".
		String p_Condition=" And bookId="+book.getId();
		return this.Delete(this.GetTableNameAndPK()[0], p_Condition);
	}

	public synchronized Boolean clear(){
		return this.Delete(this.GetTableNameAndPK()[0], "");
	}
	
	
	// Resets the AUTOINCREMENT counter of the table
	public Boolean updateSequence()
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("seq", 0);
		return GetDataBase().update("sqlite_sequence", _ContentValues, "name='HistoryBook'", null) > 0 ? true : false;
	}
	
	
	/**
	 * p_Condition goes straight to SQLiteDatabase.update as its WHERE clause, so it has no "Where"
	 * and no leading "And", and null updates every row. CreatParms stamps a fresh time, so updated
	 * rows move to the front of GetHistoryBook's results.
	 */
	public synchronized Boolean UpdateHistoryBook(String p_Condition , ModelBook p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		return GetDataBase().update("HistoryBook", _ContentValues, p_Condition, null) > 0 ? true:false;
	}
	
	/**
	 * Only the columns the caller puts in p_ContentValues are written, so time is refreshed only
	 * if it is included.
	 */
	public synchronized Boolean UpdateHistoryBook(String p_Condition,ContentValues p_ContentValues)
	{
		return GetDataBase().update("HistoryBook", p_ContentValues, p_Condition, null) > 0 ?true:false;
	}
	
	
	public List<ModelBook> GetHistoryBook(String p_Condition)
	{

		// The "1=1" lets the caller's condition be empty or start with " And ".
		String _SqlText = "Select * From HistoryBook Where  1=1 " + p_Condition+" order by time desc";

		return this.GetList(_SqlText);
	}
	
	
	@Override
	protected ModelBook FindModel(Cursor p_Cursor ) {
		ModelBook item=new ModelBook();
		// Neither HistoryBookID nor time is read back into the model.
		item.setId(p_Cursor.getLong(p_Cursor.getColumnIndex("bookId")));
		item.setName(p_Cursor.getString(p_Cursor.getColumnIndex("bookName")));
		item.setOverview(p_Cursor.getString(p_Cursor.getColumnIndex("overview")));
		item.setCoverImage(p_Cursor.getString(p_Cursor.getColumnIndex("coverImage")));
		item.setLastPlayChapterTitle(p_Cursor.getString(p_Cursor.getColumnIndex("lastPlayChapterTitle")));
		item.setLastPlayChapterUrl(p_Cursor.getString(p_Cursor.getColumnIndex("lastPlayChapterUrl")));
		item.setChapterCount(p_Cursor.getLong(p_Cursor.getColumnIndex("chapterCount")));
		item.setAuthor(p_Cursor.getString(p_Cursor.getColumnIndex("author")));
		item.setRating(p_Cursor.getString(p_Cursor.getColumnIndex("rating")));
		item.setBookType(p_Cursor.getInt(p_Cursor.getColumnIndex("bookType")));
		item.setLastPlayChapterNum(p_Cursor.getInt(p_Cursor.getColumnIndex("lastPlayChapterNum")));
		item.setLastPlayPos(p_Cursor.getLong(p_Cursor.getColumnIndex("lastPlayPos")));
		return item;
	}
	
	private void InitDefaultData(SQLiteDatabase p_DataBase)
	{
		
	}
	
	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE HistoryBook(");
		s_CreateTableScript.append("				[HistoryBookID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[bookId] integer NOT NULL");
		s_CreateTableScript.append("				,[bookName] varchar(50)");
		s_CreateTableScript.append("				,[rating] varchar(50)");
		s_CreateTableScript.append("				,[coverImage] varchar(300)");
		s_CreateTableScript.append("				,[overview] text");
		s_CreateTableScript.append("				,[chapterCount] integer");
		s_CreateTableScript.append("				,[author] varchar(50)");
		s_CreateTableScript.append("				,[lastPlayChapterTitle] varchar(100)");
		s_CreateTableScript.append("				,[lastPlayChapterUrl] varchar(100)");
		// Holds System.currentTimeMillis() from CreatParms. A "double" declaration gives the
		// column REAL affinity.
		s_CreateTableScript.append("				,[time] double");
		s_CreateTableScript.append("				,[bookType] integer");
		s_CreateTableScript.append("				,[lastPlayChapterNum] integer");
		s_CreateTableScript.append("				,[lastPlayPos] long");
		s_CreateTableScript.append("				)");

		p_DataBase.execSQL(s_CreateTableScript.toString());
		
		InitDefaultData(p_DataBase);
	}
	
	// Recreates the table, discarding the stored history
	@Override
	public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) 
	{
		p_DataBase.execSQL("DROP TABLE IF EXISTS HistoryBook");
	    
	    OnCreate(p_DataBase);
		
	}

	@Override
	protected String[] GetTableNameAndPK() {
		return new String[]{"HistoryBook","HistoryBookID"};
	}

	public ContentValues CreatParms(ModelBook p_Info)
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("bookId",p_Info.getId());
		_ContentValues.put("bookName",p_Info.getName());
		_ContentValues.put("coverImage",p_Info.getCoverImage());
		_ContentValues.put("overview",p_Info.getOverview());
		_ContentValues.put("chapterCount",p_Info.getChapterCount());
		_ContentValues.put("rating",p_Info.getRating());
		_ContentValues.put("author",p_Info.getAuthor());
		// Stamped on every call, so inserts and full-model updates both set the time used for
		// ordering.
		_ContentValues.put("time",System.currentTimeMillis());
		_ContentValues.put("bookType",p_Info.getBookType());
		_ContentValues.put("lastPlayChapterNum",p_Info.getLastPlayChapterNum());
		_ContentValues.put("lastPlayPos",p_Info.getLastPlayPos());
		_ContentValues.put("lastPlayChapterTitle",p_Info.getLastPlayChapterTitle());
		_ContentValues.put("lastPlayChapterUrl",p_Info.getLastPlayChapterUrl());
		return _ContentValues;
	}

	
}
