/*
 * Stores liked books in a SQLite table named LikeBook, with one row per ModelBook including its
 * update details and new-chapter count. CreatParms flattens a ModelBook and stamps the current
 * time, and reads are ordered by that time, newest first. FindModel rebuilds each row and
 * tolerates columns that older tables lack. The batch methods wrap the single-row methods in one
 * transaction, and onUpgrade adds the later columns in place.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelBook;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseLikeBook extends SQLiteDALBase<ModelBook>
{
	private static DatabaseLikeBook instance;

	/**
	 * Double-checked lazy creation: the outer test skips the lock once the instance is built, and
	 * the inner test stops a thread that waited on the lock from constructing again. Only the
	 * first caller's Context is kept.
	 */
	public static DatabaseLikeBook getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseLikeBook.class) {
				if (instance == null) {
					instance = new DatabaseLikeBook(context);
				}
			}
		}
		return instance;
	}
	
	public DatabaseLikeBook(Context p_Context)
			 {
		super(p_Context);

	}



	/**
	 * All inserts run in one transaction and are committed together. Each insert's boolean is
	 * discarded. SQLiteDatabase.insert reports failure as -1 rather than throwing, so a failed row
	 * does not prevent the others from being committed.
	 */
	public void InsertLikeBook(List<ModelBook> books){
		this.GetDataBase().beginTransaction();
		for(ModelBook item:books){
			this.InsertLikeBook(item);
		}
		this.GetDataBase().setTransactionSuccessful();
		this.GetDataBase().endTransaction();
	}
	
	public synchronized Boolean InsertLikeBook(ModelBook p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		Long p_NewID = GetDataBase().insert("LikeBook", null, _ContentValues);
		return p_NewID > 0 ? true : false;
	}

	/**
	 * Each string is its own delete condition, and all of them run in one transaction. An empty
	 * list opens and commits a transaction that changes nothing.
	 */
	public void DeleteLikeBook(List<String> p_Conditions){
		this.GetDataBase().beginTransaction();
		for(String item:p_Conditions){
			this.DeleteLikeBook(item);
		}
		this.GetDataBase().setTransactionSuccessful();
		this.GetDataBase().endTransaction();
	}
	
	public synchronized Boolean DeleteLikeBook(String p_Condition)
	{
		return this.Delete(this.GetTableNameAndPK()[0], p_Condition);
	}
	
	
	// Resets the AUTOINCREMENT counter of the table
	public Boolean updateSequence()
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("seq", 0);
		return GetDataBase().update("sqlite_sequence", _ContentValues, "name='LikeBook'", null) > 0 ? true : false;
	}
	
	
	/**
	 * p_Condition is a bare WHERE clause for SQLiteDatabase.update. CreatParms restamps time, so
	 * an updated book moves to the front of GetLikeBook's results.
	 */
	public synchronized Boolean UpdateLikeBook(String p_Condition , ModelBook p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		return GetDataBase().update("LikeBook", _ContentValues, p_Condition, null) > 0 ? true:false;
	}
	
	public synchronized Boolean UpdateLikeBook(String p_Condition,ContentValues p_ContentValues)
	{
		return GetDataBase().update("LikeBook", p_ContentValues, p_Condition, null) > 0 ?true:false;
	}
	
	
	public List<ModelBook> GetLikeBook(String p_Condition)
	{

		// The condition follows "Where 1=1", so it is empty or begins with " And ". Ordering by
		// time desc lists the most recently written books first.
		String _SqlText = "Select * From LikeBook Where  1=1 " + p_Condition+" order by time desc";

		return this.GetList(_SqlText);
	}
	
	
	@Override
	protected ModelBook FindModel(Cursor p_Cursor ) {
		ModelBook item=new ModelBook();
		item.setId(p_Cursor.getLong(p_Cursor.getColumnIndex("bookId")));
		item.setName(p_Cursor.getString(p_Cursor.getColumnIndex("bookName")));
		item.setOverview(p_Cursor.getString(p_Cursor.getColumnIndex("overview")));
		item.setCoverImage(p_Cursor.getString(p_Cursor.getColumnIndex("coverImage")));
		// These columns may be missing in tables created by older schema versions
		try {
			item.setNewSubTitle(p_Cursor.getString(p_Cursor.getColumnIndex("newSubTitle")));
		}catch (Exception e){}
		try {
			item.setUpdateTime(p_Cursor.getString(p_Cursor.getColumnIndex("updateTime")));
		}catch (Exception e){}
		item.setChapterCount(p_Cursor.getLong(p_Cursor.getColumnIndex("chapterCount")));
		item.setAuthor(p_Cursor.getString(p_Cursor.getColumnIndex("author")));
		item.setRating(p_Cursor.getString(p_Cursor.getColumnIndex("rating")));
		item.setNewCount(p_Cursor.getInt(p_Cursor.getColumnIndex("newCount")));
		// If this read fails, the stack trace is printed and bookType is left unset on the model.
		try {
			item.setBookType(p_Cursor.getInt(p_Cursor.getColumnIndex("bookType")));
		}catch (Exception e){
			e.printStackTrace();
		}
		return item;
	}
	
	private void InitDefaultData(SQLiteDatabase p_DataBase)
	{
		
	}
	
	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE LikeBook(");
		// New tables already include newSubTitle and updateTime, so the ALTER statements in
		// onUpgrade are needed only for tables that lack these columns.
		s_CreateTableScript.append("				[LikeBookID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[bookId] integer NOT NULL");
		s_CreateTableScript.append("				,[bookName] varchar(50)");
		s_CreateTableScript.append("				,[rating] varchar(50)");
		s_CreateTableScript.append("				,[coverImage] varchar(300)");
		s_CreateTableScript.append("				,[overview] text");
		s_CreateTableScript.append("				,[newSubTitle] text");
		s_CreateTableScript.append("				,[updateTime] text");
		s_CreateTableScript.append("				,[chapterCount] integer");
		s_CreateTableScript.append("				,[author] varchar(50)");
		s_CreateTableScript.append("				,[time] double");
		s_CreateTableScript.append("				,[bookType] integer");
		s_CreateTableScript.append("				,[newCount] integer");
		s_CreateTableScript.append("				)");

		p_DataBase.execSQL(s_CreateTableScript.toString());
		
		InitDefaultData(p_DataBase);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) {
		// The columns are added only when the upgrade goes from 15 or lower to 17 or higher. For
		// example, 15 to 17 adds both columns, while 16 to 17 or 15 to 16 adds neither. Existing
		// rows get null in the new columns.
		if(oldVersion<=15&&newVersion>=17){
			p_DataBase.execSQL("ALTER TABLE LikeBook ADD COLUMN newSubTitle text");
			p_DataBase.execSQL("ALTER TABLE LikeBook ADD COLUMN updateTime text");
		}
	}

	@Override
	protected String[] GetTableNameAndPK() {
		return new String[]{"LikeBook","LikeBookID"};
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
		_ContentValues.put("bookType",p_Info.getBookType());
		_ContentValues.put("newCount",p_Info.getNewCount());
		_ContentValues.put("newSubTitle",p_Info.getNewSubTitle());
		_ContentValues.put("updateTime",p_Info.getUpdateTime());
		// Set on every call, so inserts and full-model updates both record the time used for
		// ordering.
		_ContentValues.put("time",System.currentTimeMillis());
		return _ContentValues;
	}

	
}
