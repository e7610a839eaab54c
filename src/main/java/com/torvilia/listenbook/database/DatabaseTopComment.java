/*
 * Stores comment ids in the SQLite table TopComment, which has an autoincrement id and a required
 * commentId column. Values are written through CreatParms and read back as Long through FindModel,
 * the row mapper passed to SQLiteDALBase. Callers pass filter conditions as raw SQL fragments.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseTopComment extends SQLiteDALBase {

    public DatabaseTopComment(Context p_Context) {
        super(p_Context);
    }

    /**
     * Succeeds only when the returned row id is positive; SQLiteDatabase.insert returns -1 on
     * failure.
     */
    public synchronized Boolean InsertTopComment(long p_Info) {
        ContentValues _ContentValues = CreatParms(p_Info);
        Long p_NewID = GetDataBase().insert("TopComment", null, _ContentValues);
        return p_NewID > 0 ? true : false;

    }

    public synchronized Boolean DeleteTopComment(String p_Condition) {
        return Delete(GetTableNameAndPK()[0], p_Condition);
    }

    /**
     * Resets this table's AUTOINCREMENT counter in sqlite_sequence to 0. It returns false before
     * the first insert, because until then the table has no row there.
     */
    public Boolean updateSequence() {
        ContentValues _ContentValues = new ContentValues();
        _ContentValues.put("seq", 0);
        return GetDataBase().update("sqlite_sequence", _ContentValues, "name='TopComment'", null) > 0 ? true : false;
    }

    /**
     * Replaces commentId with p_Info in every row matching the condition; a null condition matches
     * all rows.
     */
    public synchronized Boolean UpdateTopComment(String p_Condition, long p_Info) {
        ContentValues _ContentValues = CreatParms(p_Info);
        return GetDataBase().update("TopComment", _ContentValues, p_Condition, null) > 0 ? true : false;
    }

    public synchronized Boolean UpdateTopComment(String p_Condition, ContentValues p_ContentValues) {
        return GetDataBase().update("TopComment", p_ContentValues, p_Condition, null) > 0 ? true : false;
    }

    public synchronized List<Long> GetTopComment(String p_Condition) {
        // The condition is appended after "1=1 ", so it must be empty or start with "and". No
        // ordering is applied, so the order of rows is not defined.
        String _SqlText = "Select * From TopComment Where  1=1 " + p_Condition ;
        return GetList(_SqlText);
    }

    @Override
    protected Long FindModel(Cursor p_Cursor) {
        // Each row becomes its commentId value alone.
        return p_Cursor.getLong(p_Cursor.getColumnIndex("commentId"));
    }

    private void InitDefaultData(SQLiteDatabase p_DataBase) {

    }

    @Override
    public void OnCreate(SQLiteDatabase p_DataBase) {
        StringBuilder s_CreateTableScript = new StringBuilder();
        s_CreateTableScript.append("		Create  TABLE TopComment(");
        s_CreateTableScript.append("				[TopCommentID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
        s_CreateTableScript.append("				,[commentId] integer NOT NULL");
        s_CreateTableScript.append("				)");
        p_DataBase.execSQL(s_CreateTableScript.toString());

        InitDefaultData(p_DataBase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) {
    }

    @Override
    protected String[] GetTableNameAndPK() {
        // Index 0 is the table name that DeleteTopComment passes to Delete.
        String[] _GetTableName = {"TopComment", "TopCommentID"};
        return _GetTableName;
    }

    public ContentValues CreatParms(long p_Info) {
        ContentValues _ContentValues = new ContentValues();
        _ContentValues.put("commentId", p_Info);
        return _ContentValues;
    }
}
