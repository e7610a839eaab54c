/*
 * Keeps interest labels in a SQLite table named InterestLabel. Each label has a type id and type
 * name, its own id and name, and a selected flag. CreatParms turns a ModelInterestLabel into
 * column values for inserts and updates, and FindModel turns a cursor row back into a model. Read
 * and delete conditions are appended as SQL text, and upgrades leave the table untouched.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelInterestLabel;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseInterestLabel extends SQLiteDALBase<ModelInterestLabel>
{
	public DatabaseInterestLabel(Context p_Context)
			 {
		super(p_Context);
	}
	
	public synchronized Boolean InsertInterestLabel(ModelInterestLabel p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		Long p_NewID = GetDataBase().insert("InterestLabel", null, _ContentValues);
		// This is true only when insert returned a row id, because SQLiteDatabase.insert reports
		// failure as -1. There is no unique constraint, so inserting the same interestId twice
		// stores two rows.
		return p_NewID > 0 ? true : false;
	}
	
	
	public synchronized Boolean DeleteInterestLabel(String p_Condition)
	{
		return this.Delete(this.GetTableNameAndPK()[0], p_Condition);
	}


	// Resets the AUTOINCREMENT counter of the table
	public Boolean updateSequence()
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("seq", 0);
		return GetDataBase().update("sqlite_sequence", _ContentValues, "name='InterestLabel'", null) > 0 ? true : false;
	}
	
	
	/**
	 * Overwrites all five label columns in every row that p_Condition matches. p_Condition is a
	 * bare WHERE clause without a leading "And", and null matches every row.
	 */
	public synchronized Boolean UpdateInterestLabel(String p_Condition , ModelInterestLabel p_Info)
	{
		ContentValues _ContentValues = CreatParms(p_Info);
		return GetDataBase().update("InterestLabel", _ContentValues, p_Condition, null) > 0 ? true:false;
	}
	
	/**
	 * Lets a caller change only some columns, such as selected, without rewriting the rest of the
	 * label.
	 */
	public synchronized Boolean UpdateInterestLabel(String p_Condition,ContentValues p_ContentValues)
	{
		return GetDataBase().update("InterestLabel", p_ContentValues, p_Condition, null) > 0 ?true:false;
	}
	
	
	public List<ModelInterestLabel> GetInterestLabel(String p_Condition)
	{

		// The condition follows "Where 1=1", so it is empty or begins with " And ". For example, "
		// And selected=1" returns the rows whose selected column is 1.
		String _SqlText = "Select * From InterestLabel Where  1=1 " + p_Condition;

		return this.GetList(_SqlText);
	}
	
	
	@Override
	protected ModelInterestLabel FindModel(Cursor p_Cursor ) {
		ModelInterestLabel item=new ModelInterestLabel();
		item.setInterestTypeId(p_Cursor.getInt(p_Cursor.getColumnIndex("interestTypeId")));
		item.setInterestTypeName(p_Cursor.getString(p_Cursor.getColumnIndex("interestTypeName")));
		item.setInterestId(p_Cursor.getInt(p_Cursor.getColumnIndex("interestId")));
		item.setInterestName(p_Cursor.getString(p_Cursor.getColumnIndex("interestName")));
		// selected is an integer column read with getInt, so the model receives the raw stored
		// number.
		item.setSelected(p_Cursor.getInt(p_Cursor.getColumnIndex("selected")));
		return item;
	}
	
	private void InitDefaultData(SQLiteDatabase p_DataBase)
	{
		
	}
	
	@Override
	public void OnCreate(SQLiteDatabase p_DataBase)
	{
		StringBuilder s_CreateTableScript = new StringBuilder();
		s_CreateTableScript.append("		Create  TABLE InterestLabel(");
		s_CreateTableScript.append("				[InterestLabelID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
		s_CreateTableScript.append("				,[interestTypeId] integer");
		s_CreateTableScript.append("				,[interestTypeName] varchar(50)");
		s_CreateTableScript.append("				,[interestId] integer");
		s_CreateTableScript.append("				,[interestName] varchar(50)");
		s_CreateTableScript.append("				,[selected] integer");
		s_CreateTableScript.append("				)");

		p_DataBase.execSQL(s_CreateTableScript.toString());
		
		InitDefaultData(p_DataBase);
	}
	
	/**
	 * Empty, so existing rows and columns survive a version change unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) 
	{
		
		
	}

	@Override
	protected String[] GetTableNameAndPK() {
		return new String[]{"InterestLabel","InterestLabelID"};
	}

	public ContentValues CreatParms(ModelInterestLabel p_Info)
	{
		ContentValues _ContentValues = new ContentValues();
		_ContentValues.put("interestTypeId",p_Info.getInterestTypeId());
		_ContentValues.put("interestTypeName",p_Info.getInterestTypeName());
		_ContentValues.put("interestId",p_Info.getInterestId());
		_ContentValues.put("interestName",p_Info.getInterestName());
		_ContentValues.put("selected",p_Info.getSelected());

		return _ContentValues;
	}

	
}
