/*
 * Manages a prebuilt SQLite dictionary file that is assembled from split assets, not created by
 * SQL. createDataBase asks checkDataBase whether the file at DB_PATH is usable and, if it is not,
 * copies the asset parts into place. openDatabase or getReadableDataBase then opens it into the
 * shared db field. The query and write wrappers all act on that field, so an open call must come
 * first, and close releases it.
 */
package com.cylafen.dict.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "laen.db";
	private static final int DATABASE_VERSION = 3;

	/**
	 * Parts of the database file in the order they are joined; copyDataBase appends each one to
	 * the end of the output.
	 */
	private static final String[] DB_ASSETS = { "db0", "db1", "db2", "db3", "db4" };

	private static String ASSETS_NAME = "laen.db";

	private static String TEST_SQL = "SELECT * FROM words LIMIT 1";

	private SQLiteDatabase db;

	private String DB_PATH = "";
	private final Context myContext;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		this.myContext = context;
		// External storage is preferred when mounted, giving a path ending in /laen/; otherwise
		// the app's databases folder is used. The name argument only reaches SQLiteOpenHelper,
		// since file operations here always use DATABASE_NAME.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			DB_PATH = Environment.getExternalStorageDirectory() + "/laen/";
		else
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";

	}

	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DBHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public DBHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	public void createDataBase() throws Exception {

		boolean dbExist = checkDataBase();

		if (dbExist) {
			Log.v("T", "Db exits");
		} else {
			File mdir = new File(DB_PATH);
			if (!mdir.exists()) {
				mdir.mkdir();
			}
			// A file that failed checkDataBase is removed so the parts are written into a fresh
			// file.
			File f = new File(DB_PATH + DATABASE_NAME);
			if (f.exists())
				f.delete();

			// the file does not exist

			this.copyDataBase();
		}

	}

	/**
	 * Returns false if the file is absent, cannot be opened read-only, or the test query on words
	 * throws; otherwise it closes the handle and returns true.
	 */
	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		String myPath = DB_PATH + DATABASE_NAME;
		File f = new File(myPath);

		if (!f.exists())
			return false;

		try {
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			try {
				checkDB.rawQuery(TEST_SQL, null);
			} catch (Exception e) {
				checkDB.close();
				return false;
			}

		} catch (SQLiteException e) {

			// database does't exist yet.
			return false;
		} catch (Exception e) {
			return false;
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null;

	}

	/**
	 * Reuses db while it is open, otherwise opens the file read-write and keeps the handle for the
	 * wrappers below.
	 */
	public SQLiteDatabase getReadableDataBase() {
		if (this.db != null && this.db.isOpen()) {

		} else {
			db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return db;
	}

	private void copyDataBase() throws Exception {

		// The output stream is opened before the directory check, so it relies on createDataBase
		// having made DB_PATH already.
		String outFileName = DB_PATH + DATABASE_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		File mdir = new File(DB_PATH);
		if (!mdir.exists()) {
			mdir.mkdir();
		}

		File file = new File(DB_PATH, DATABASE_NAME);
		file.createNewFile();

		// the database is shipped split into several asset parts, appended in order
		for (String dbAsset : DB_ASSETS) {
			InputStream myInput = myContext.getAssets().open(dbAsset);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies each part through a 1 KB buffer until read returns -1; the output stays open
			// across parts, so the file is their exact concatenation.
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myInput.close();
			myOutput.flush();
		}
		myOutput.close();
	}

	/**
	 * These wrappers use db directly and throw NullPointerException if no open call has succeeded.
	 */
	public Cursor rawQuery(String sql) {
		return db.rawQuery(sql, null);
	}

	public long insert(String aTableName, ContentValues aData) {
		return db.insert(aTableName, null, aData);
	}

	public Cursor select(String aTableName, String where, String[] whereArgs, String orderBy, String limit) {
		return db.query(aTableName, new String[] { "*" }, where, whereArgs, null, null, orderBy, limit);
	}

	public void execute(String sql) {
		db.execSQL(sql);
	}

	public int update(String aTableName, ContentValues aData, String where, String[] whereArgs) {
		// The where text follows "1=1 ", so an empty string updates every row and any other clause
		// needs a leading connective, e.g. "AND id=?" gives "1=1 AND id=?".
		return db.update(aTableName, aData, "1=1 " + where, whereArgs);
	}

	public int delete(String aTableName, int id) {
		String[] whereArgs = { Integer.toString(id) };
		String where = "id=?";
		return db.delete(aTableName, where, whereArgs);
	}

	/**
	 * Left empty because the tables come from the copied file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		if (db != null)
			db.close();
		super.close();
	}

	public void openDatabase() {
		try {
			// On failure the stack trace is printed and db keeps its previous value, null if
			// nothing was opened before.
			db = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
