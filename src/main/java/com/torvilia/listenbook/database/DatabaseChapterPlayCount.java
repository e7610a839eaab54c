/*
 * Stores per-chapter play counts in the ChapterPlayCount table through the SQLiteDALBase helper:
 * OnCreate builds the table, the insert and update methods write rows, and GetChapterPlayCount
 * reads them back through GetList, which turns each cursor row into a model with FindModel.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelChapterPlayCount;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

/**
 * How often each chapter of a book was played: one row per book id and chapter number.
 */
public class DatabaseChapterPlayCount extends SQLiteDALBase<ModelChapterPlayCount>
{
	public DatabaseChapterPlayCount(Context p_Context)
	{
		super(p_Context);
	}

	/**
	 * Nothing makes bookId and number unique, so inserting a pair that already has a row adds a
	 * second one; insert returns -1 on failure, hence the > 0 test.
	 */
	public synchronized Boolean InsertChapterPlayCount(ModelChapterPlayCount p_Info)
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("bookId", p_Info.getBookId());
		_ContentValues.put("number", p_Info.getNumber());
		_ContentValues.put("count", p_Info.getCount());
		return GetDataBase().insert("ChapterPlayCount", null, _ContentValues) > 0;
	}

	/**
	 * p_Condition is the whole where clause with no bound arguments, so its values must be written
	 * into it; the result is true when at least one row changed.
	 */
	public synchronized Boolean UpdateChapterPlayCount(String p_Condition, ContentValues p_ContentValues)
	{
		return GetDataBase().update("ChapterPlayCount", p_ContentValues, p_Condition, null) > 0;
	}

	/**
	 * p_Condition follows "1=1", so it must be empty or start with AND.
	 */
	public List<ModelChapterPlayCount> GetChapterPlayCount(String p_Condition)
	{
		// With " AND bookId=5" the query becomes Select * From ChapterPlayCount Where  1=1  AND
		// bookId=5; with an empty condition every row is returned.
		String _SqlText = "Select * From ChapterPlayCount Where  1=1 " + p_Condition;
		return GetList(_SqlText);
	}

	@Override
	protected ModelChapterPlayCount FindModel(Cursor p_Cursor)
	{
		ModelChapterPlayCount item = new ModelChapterPlayCount();
		item.setBookId(p_Cursor.getLong(p_Cursor.getColumnIndex("bookId")));
		item.setNumber(p_Cursor.getInt(p_Cursor.getColumnIndex("number")));
		item.setCount(p_Cursor.getInt(p_Cursor.getColumnIndex("count")));
		return item;
	}

	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE ChapterPlayCount(");
		s_CreateTableScript.append("				[ChapterPlayCountID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[bookId] integer NOT NULL");
		s_CreateTableScript.append("				,[number] integer NOT NULL");
		s_CreateTableScript.append("				,[count] integer");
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
		return new String[]{"ChapterPlayCount", "ChapterPlayCountID"};
	}
}
