/*
 * Lazily holds one shared database helper and turns query cursors into lists of QuestionModel
 * rows. getSubjectData reads only the subject and licence ids of each row. getData reads a full
 * question row and keeps only rows with a positive subject id. Neither method closes the cursor it
 * receives, so the caller keeps that duty.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evrirel.questionbank.model.QuestionModel;

import java.util.ArrayList;

public class DbManager {

	/**
	 * Created on the first getIntance call and then reused; it is a separate instance from the one
	 * MySQLiteHelper.getInstens caches.
	 */
	private static MySQLiteHelper helper;

	public static MySQLiteHelper getIntance(Context context) {
		
		// Only the first caller's context is used to build the helper; contexts passed on later
		// calls are ignored.
		if (helper == null) {
			
			helper = new MySQLiteHelper(context);
		}

		return helper;
	}


	public static void execSQL(SQLiteDatabase db, String sql) {
		// A null database or a null or empty statement is skipped without error, so callers can
		// pass optional SQL without checking it first.
		if (db != null) {
			if (sql != null && !"".equals(sql)) {
				db.execSQL(sql);
			}
		}
	}

	/**
	 * 获取分类
	 */
	public static ArrayList<QuestionModel> getSubjectData(Context context, Cursor c) {
		QuestionModel subModel;
		ArrayList<QuestionModel> itemList = new ArrayList<QuestionModel>();
		// A null or empty cursor yields an empty list rather than null.
		if (c != null && c.moveToFirst()) {
			do {
				subModel = new QuestionModel();
				subModel.subject_id = c.getInt(c.getColumnIndex("subject_id"));
				subModel.licence_id = c.getInt(c.getColumnIndex("licence_id"));
				itemList.add(subModel);
			} while (c.moveToNext());
			System.out.println("it comes in SubTitleList");
		}
		return itemList;
	}

	/**
	 * 获取题库
	 */
	public static ArrayList<QuestionModel> getData(Context context, Cursor c) {
		QuestionModel item;
		ArrayList<QuestionModel> itemList = new ArrayList<QuestionModel>();
		if (c != null && c.moveToFirst()) {
			do {
				item = new QuestionModel();
				item.question_id = c.getInt(c.getColumnIndex("question_id"));
				item.question_type = c.getInt(c.getColumnIndex("question_type"));
				item.title = c.getString(c.getColumnIndex("title"));
				item.items = c.getString(c.getColumnIndex("items"));
				item.image_url = c.getString(c.getColumnIndex("image_url"));
				item.image_type = c.getInt(c.getColumnIndex("image_type"));
				item.answer = c.getString(c.getColumnIndex("answer"));
				item.analysis = c.getString(c.getColumnIndex("analysis"));
				item.skill = c.getString(c.getColumnIndex("skill"));
				item.difficulty = c.getInt(c.getColumnIndex("difficulty"));
				item.subject_id = c.getInt(c.getColumnIndex("subject_id"));
				item.licence_id = c.getInt(c.getColumnIndex("licence_id"));
				// Rows whose subject_id is 0 or below are dropped, so a row with subject_id 0
				// never reaches the returned list.
				if (item.subject_id > 0) {
					itemList.add(item);
				}
			} while (c.moveToNext());
			System.out.println("it comes in SubTitleList");
		} else {
			Log.i("info", "----------->未查到题目");
		}
		return itemList;
	}


}
