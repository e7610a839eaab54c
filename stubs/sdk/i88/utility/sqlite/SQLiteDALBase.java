// Replacement for the i88 utility library's SQLite data-access base. All tables live in one
// database, named by string/DatabaseName at version string/DatabaseVersion; when it is created or
// upgraded, each class that array/DatabaseClassName lists (in the package string/DatabasePackageName)
// creates or upgrades its own table.
package i88.utility.sqlite;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class SQLiteDALBase<T> {
	private static SQLiteOpenHelper sHelper;
	protected Context mContext;

	public SQLiteDALBase(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public abstract void OnCreate(SQLiteDatabase database);

	public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

	protected abstract String[] GetTableNameAndPK();

	protected abstract T FindModel(Cursor cursor);

	public SQLiteDatabase GetDataBase() {
		return helper(mContext).getWritableDatabase();
	}

	/** Deletes the rows of the table that match "1=1" followed by the condition. */
	protected Boolean Delete(String tableName, String condition) {
		return GetDataBase().delete(tableName, "1=1 " + condition, null) >= 0;
	}

	protected List<T> GetList(String sql) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = GetDataBase().rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				list.add(FindModel(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static synchronized SQLiteOpenHelper helper(final Context context) {
		if (sHelper == null) {
			Resources res = context.getResources();
			String name = res.getString(res.getIdentifier("DatabaseName", "string", context.getPackageName()));
			int version = Integer.parseInt(res.getString(res.getIdentifier("DatabaseVersion", "string",
					context.getPackageName())));
			sHelper = new SQLiteOpenHelper(context, name, null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					for (SQLiteDALBase<?> dal : tables(context)) {
						dal.OnCreate(db);
					}
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					for (SQLiteDALBase<?> dal : tables(context)) {
						dal.onUpgrade(db, oldVersion, newVersion);
					}
				}
			};
		}
		return sHelper;
	}

	private static List<SQLiteDALBase<?>> tables(Context context) {
		Resources res = context.getResources();
		String pkg = res.getString(res.getIdentifier("DatabasePackageName", "string", context.getPackageName()));
		String[] names = res.getStringArray(res.getIdentifier("DatabaseClassName", "array", context.getPackageName()));
		List<SQLiteDALBase<?>> tables = new ArrayList<SQLiteDALBase<?>>();
		for (String name : names) {
			try {
				tables.add((SQLiteDALBase<?>) Class.forName(pkg + "." + name).getConstructor(Context.class)
						.newInstance(context));
			} catch (Exception e) {
				throw new IllegalStateException("table class " + name, e);
			}
		}
		return tables;
	}
}
