/*
 * Reads and updates dictionary rows in one table as WordModel objects. The table name is set at
 * construction and concatenated into every query. Each method opens its own DBHelper, runs one
 * statement and closes the helper before returning, so no connection is kept between calls.
 */
package com.cylafen.dict.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cylafen.dict.common.DBHelper;

import java.util.ArrayList;

public class WordService {
	private String tableName;
	static final int IS_FAV = 1;
	static final int IS_NOT_FAV = 0;
	/**
	 * Row cap shared by search and getAll.
	 */
	private static int MAX_RESULT_COUNT = 20;
	private Context context;

	public WordService(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
	}

	public WordModel getById(int id) {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();

		String sql = "SELECT _id,lang_from,lang_to FROM " + tableName + " WHERE _id=" + id;
		Cursor cursor = helper.rawQuery(sql);
		cursor.moveToFirst();
		WordModel word = null;
		// No row with this _id leaves word null.
		if (!cursor.isAfterLast()) {
			word = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
		}

		cursor.close();
		helper.close();
		return word;
	}

	public ArrayList<WordModel> search(String keyword) {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();

		// Single quotes are doubled and % is appended for a prefix match, e.g. o'c gives like
		// 'o''c%'; at most MAX_RESULT_COUNT rows are read.
		String sql = "select _id,lang_from,lang_to from " + tableName + " where lang_from like '" + keyword.replaceAll("'", "''") + "%' LIMIT " + MAX_RESULT_COUNT;
		Log.v("T", sql);
		try {
			Cursor cursor = helper.rawQuery(sql);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
				dataList.add(wordModel);
				cursor.moveToNext();
			}
			cursor.close();
			return dataList;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			helper.close();
		}
		return dataList;
	}

	public void addToFav(int id) {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();
		// Sets fav to 1 here and to 0 in removeFromFav; getFav selects the rows where it is 1.
		String sql = "update " + tableName + " SET fav=" + IS_FAV + " where _id=" + id;
		helper.execute(sql);
		helper.close();
	}

	public void removeFromFav(int id) {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();
		String sql = "update " + tableName + " SET fav=" + IS_NOT_FAV + " where _id=" + id;
		helper.execute(sql);
		helper.close();
	}

	public ArrayList<WordModel> getAll() {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();

		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		// Only the first MAX_RESULT_COUNT rows, 20, are returned, with no ORDER BY.
		String sqlString = "select _id,lang_from,lang_to from " + tableName + " limit " + MAX_RESULT_COUNT;
		Cursor cursor = helper.rawQuery(sqlString);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();
		helper.close();
		return dataList;
	}

	public ArrayList<WordModel> getFav() {
		DBHelper helper = new DBHelper(context);
		helper.openDatabase();
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		// Unlike search and getAll, this query has no row limit.
		String sqlString = "select _id,lang_from,lang_to from " + tableName + " WHERE fav=" + IS_FAV;
		Log.v("T", sqlString);
		Cursor cursor = helper.rawQuery(sqlString);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();
		helper.close();
		return dataList;
	}

}
