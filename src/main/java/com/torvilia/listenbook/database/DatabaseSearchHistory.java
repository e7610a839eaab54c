/*
 * Keeps a history of search keywords in the SQLite table SearchHistory, which has an autoincrement
 * id, the keyword and a time column. CreatParms stamps the time with the current epoch
 * milliseconds on every insert and on every model-based update. GetSearchHistory returns rows
 * newest first through FindModel, the row mapper this class supplies to SQLiteDALBase. Callers
 * pass filters as raw SQL fragments, not as bound arguments.
 */
package com.torvilia.listenbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvilia.listenbook.model.ModelSearchKeyword;

import i88.utility.sqlite.SQLiteDALBase;

import java.util.List;

public class DatabaseSearchHistory extends SQLiteDALBase {

    public DatabaseSearchHistory(Context p_Context) {
        super(p_Context);
    }

    /**
     * Succeeds only when SQLiteDatabase.insert returns a positive row id; it returns -1 on error,
     * which gives false.
     */
    public synchronized Boolean InsertSearchHistory(ModelSearchKeyword p_Info) {
        ContentValues _ContentValues = CreatParms(p_Info);
        Long p_NewID = GetDataBase().insert("SearchHistory", null, _ContentValues);
        return p_NewID > 0 ? true : false;

    }

    public synchronized Boolean DeleteSearchHistory(String p_Condition) {
        return Delete(GetTableNameAndPK()[0], p_Condition);
    }

    /**
     * Sets this table's AUTOINCREMENT counter in sqlite_sequence back to 0 so new ids start again
     * from 1. It returns false while the table has no row there, which is the case before the
     * first insert.
     */
    public Boolean updateSequence() {
        ContentValues _ContentValues = new ContentValues();
        _ContentValues.put("seq", 0);
        return GetDataBase().update("sqlite_sequence", _ContentValues, "name='SearchHistory'", null) > 0 ? true : false;
    }

    /**
     * Rewrites the keyword and restamps time to now, so matched rows move to the top of
     * GetSearchHistory. A null condition updates every row.
     */
    public synchronized Boolean UpdateSearchHistory(String p_Condition, ModelSearchKeyword p_Info) {
        ContentValues _ContentValues = CreatParms(p_Info);
        return GetDataBase().update("SearchHistory", _ContentValues, p_Condition, null) > 0 ? true : false;
    }

    public synchronized Boolean UpdateSearchHistory(String p_Condition, ContentValues p_ContentValues) {
        return GetDataBase().update("SearchHistory", p_ContentValues, p_Condition, null) > 0 ? true : false;
    }

    public List<ModelSearchKeyword> GetSearchHistory(String p_Condition) {
        // The condition follows "1=1 ", so it must be empty or begin with "and". For example, "and
        // keyword='x'" gives "... Where 1=1 and keyword='x' order by time desc".
        String _SqlText = "Select * From SearchHistory Where  1=1 " + p_Condition + " order by time desc";
        return GetList(_SqlText);
    }

    @Override
    protected ModelSearchKeyword FindModel(Cursor p_Cursor) {
        ModelSearchKeyword SearchHistory = new ModelSearchKeyword();
        // Only the keyword is read back; the id and time stay in the table.
        SearchHistory.setKeyword(p_Cursor.getString(p_Cursor.getColumnIndex("keyword")));

        return SearchHistory;
    }

    private void InitDefaultData(SQLiteDatabase p_DataBase) {

    }

    @Override
    public void OnCreate(SQLiteDatabase p_DataBase) {
        StringBuilder s_CreateTableScript = new StringBuilder();
        s_CreateTableScript.append("		Create  TABLE SearchHistory(");
        s_CreateTableScript.append("				[SearchHistoryID] integer PRIMARY KEY AUTOINCREMENT NOT NULL");
        s_CreateTableScript.append("				,[keyword] varchar(50) NOT NULL");
        s_CreateTableScript.append("				,[time] double");
        s_CreateTableScript.append("				)");
        p_DataBase.execSQL(s_CreateTableScript.toString());

        InitDefaultData(p_DataBase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase p_DataBase, int oldVersion, int newVersion) {
    }

    @Override
    protected String[] GetTableNameAndPK() {
        String[] _GetTableName = {"SearchHistory", "SearchHistoryID"};
        return _GetTableName;
    }

    public ContentValues CreatParms(ModelSearchKeyword p_Info) {
        ContentValues _ContentValues = new ContentValues();
        _ContentValues.put("keyword", p_Info.getKeyword());
        // The time column is declared double but receives a long millisecond value.
        _ContentValues.put("time", System.currentTimeMillis());
        return _ContentValues;
    }
}
