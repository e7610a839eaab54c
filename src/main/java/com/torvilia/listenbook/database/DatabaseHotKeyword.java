/*
 * Stores search keywords with their search counts in a SQLite table named HotKeyword. CreatParms
 * maps a ModelSearchKeyword to rows on writes, and FindModel maps rows back on reads. Query and
 * delete methods take raw condition strings. Reads add no ordering, and upgrades leave the table
 * unchanged.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelSearchKeyword;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseHotKeyword extends SQLiteDALBase<ModelSearchKeyword>
{
	public DatabaseHotKeyword(Context p_Context)
			 {
		super(p_Context);
	}
	
	public synchronized Boolean InsertHotKeyword(ModelSearchKeyword p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		// SQLiteDatabase.insert gives -1 on failure, so this is true only when a row was written.
		// The schema has no unique constraint, so the same keyword can be stored twice.
		Long p_NewID = GetDataBase().insert("HotKeyword", null, _ContentValues);
		return p_NewID > 0 ? true : false;
	}
	
	
	public synchronized Boolean DeleteHotKeyword(String p_Condition)
	{
		return this.Delete(this.GetTableNameAndPK()[0], p_Condition);
	}
	
	
	// Resets the AUTOINCREMENT counter of the table
	public Boolean updateSequence()
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("seq", 0);
		return GetDataBase().update("sqlite_sequence", _ContentValues, "name='HotKeyword'", null) > 0 ? true : false;
	}
	
	
	/**
	 * p_Condition is a bare WHERE clause for SQLiteDatabase.update, with no "Where" and no leading
	 * "And", and null updates every row. Both keyword and searchCount are overwritten from p_Info.
	 */
	public Boolean UpdateHotKeyword(String p_Condition , ModelSearchKeyword p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		return GetDataBase().update("HotKeyword", _ContentValues, p_Condition, null) > 0 ? true:false;
	}
	
	public synchronized Boolean UpdateHotKeyword(String p_Condition,ContentValues p_ContentValues)
	{
		return GetDataBase().update("HotKeyword", p_ContentValues, p_Condition, null) > 0 ?true:false;
	}
	
	
	public List<ModelSearchKeyword> GetHotKeyword(String p_Condition)
	{

		// The condition follows "Where 1=1", so it is either empty or starts with " And ". No
		// ORDER BY is added, so the row order is whatever SQLite returns.
		String _SqlText = "Select * From HotKeyword Where  1=1 " + p_Condition;

		return this.GetList(_SqlText);
	}
	
	
	@Override
	protected ModelSearchKeyword FindModel(Cursor p_Cursor ) {
		ModelSearchKeyword item=new ModelSearchKeyword();
		item.setKeyword(p_Cursor.getString(p_Cursor.getColumnIndex("keyword")));
		item.setSearchCount(p_Cursor.getInt(p_Cursor.getColumnIndex("searchCount")));
		return item;
	}
	
	private void InitDefaultData(SQLiteDatabase p_DataBase)
	{
		
	}
	
	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE HotKeyword(");
		s_CreateTableScript.append("				[HotKeywordID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[keyword] varchar(50) NOT NULL");
		s_CreateTableScript.append("				,[searchCount] integer");
		s_CreateTableScript.append("				)");

		p_DataBase.execSQL(s_CreateTableScript.toString());
		
		InitDefaultData(p_DataBase);
	}
	
	/**
	 * Empty, so a version change keeps the existing rows and columns as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) 
	{
		
		
	}

	@Override
	protected String[] GetTableNameAndPK() {
		return new String[]{"HotKeyword","HotKeywordID"};
	}

	public ContentValues CreatParms(ModelSearchKeyword p_Info)
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("keyword",p_Info.getKeyword());
		_ContentValues.put("searchCount",p_Info.getSearchCount());

		return _ContentValues;
	}

	
}
