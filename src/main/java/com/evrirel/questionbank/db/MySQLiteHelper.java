/*
 * Opens the local question database, builds its tables when the database is first created, and
 * brings older schemas up to date. It also loads question rows from SQL script files. Each loader
 * reads its script line by line, joins lines until one ends with a semicolon, strips the
 * semicolons and runs the statement inside one transaction, so a caught read failure rolls back
 * every statement. The assets loader runs during creation, while the zip and plain-file loaders
 * are static and take an already open database. tabIsExist and checkColumnExist let creation and
 * upgrade skip work that is already done.
 */
package com.evrirel.questionbank.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.net.RxBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

public class MySQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created by getInstens; this is a different object from the helper DbManager caches.
	 */
	private static MySQLiteHelper dbhelper;
	private Context mContext;

	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	public MySQLiteHelper(Context context) {
		super(context, "answer.db", null, 4);
		this.mContext = context;
	}

	public static MySQLiteHelper getInstens(Context context) {
		if (dbhelper == null) {
			dbhelper = new MySQLiteHelper(context);
		}
		return dbhelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (!tabIsExist("cxt_question", db)) {
			executeAssetsSQL(db, "cxt_question.sql");
		}
		if (!tabIsExist("wrong", db)) {
			db.execSQL(Configuration.WRONG);
		}
		if (!tabIsExist("collect", db)) {
			db.execSQL(Configuration.COLLECT);
		}
		if (!tabIsExist("answer", db)) {
			db.execSQL(Configuration.ANSWER);
		}
		if (!tabIsExist("pagein", db)) {
			db.execSQL(Configuration.PAGEIN);
		}
		if (!tabIsExist("score", db)) {
			db.execSQL(Configuration.SCORE);
		}
		if (!tabIsExist("sub_score", db)) {
			db.execSQL(Configuration.SUB_SCORE);
		}
		// Runs unconditionally once the tables exist, adding an answered_queid column with default
		// 0 to the imported question table.
		DbManager.execSQL(db, "ALTER TABLE cxt_question ADD answered_queid integer default 0");
		DbManager.execSQL(db, "create index if not exists ia on cxt_question(question_id,licence_id,subject_id,question_type,title,items,image_url,image_type,answer,analysis,skill,difficulty)");
		DbManager.execSQL(db, "create index if not exists ib on answer(q_id)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion <= oldVersion) {
			return;
		}
		// No case breaks before case 3, so an old version runs its own step and every later one.
		// From version 1, all three score columns are added; from 2, only user_id and is_put; from
		// 3, only is_put plus the sub_score table. Any other old version changes nothing.
		switch (oldVersion) {
		case 1:
			if (!checkColumnExist(db, "score", "is_pass")) {
				String sql = "ALTER TABLE score"
						+ " ADD is_pass integer default 0";
				DbManager.execSQL(db, sql);
			}
		case 2:
			if (!checkColumnExist(db, "score", "user_id")) {
				String sql = "ALTER TABLE score"
						+ " ADD user_id integer default 0";
				DbManager.execSQL(db, sql);
			}
		case 3:
			if (!checkColumnExist(db, "score", "is_put")) {
				String sql = "ALTER TABLE score"
						+ " ADD is_put integer default 0";
				DbManager.execSQL(db, sql);
			}
			if (!tabIsExist("sub_score", db)) {
				db.execSQL(Configuration.SUB_SCORE);
			}
			break;
		}
	}

	private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but the cursor still carries the column names, so the check
			// reads no data; a missing table throws and the method returns false.
			String sql = "SELECT * FROM " + tableName
					+ " LIMIT 0";
			cursor = db.rawQuery(sql, null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
			Log.i("info", tableName+"---"+columnName+"---"+result);
		} catch (Exception e) {
			Log.e("MySQLiteHelper", "checkColumnExists1..." + e.getMessage());
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * zip包解压 之 后 数据库题库 导入
	 */
	public static void executeZipSQL(SQLiteDatabase db, Activity activity) {
		ZipFile zf = null;
		String lastStatement = "";
		try {
			String line = "", sql = "";
			Log.i("TiKuSdk", "数据开始插入");
			zf = new ZipFile(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "/YJHtml.zip");
			InputStream in = zf.getInputStream(zf.getEntry("cxt_question.sql"));
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader bufferReader = new BufferedReader(inputReader);
			db.beginTransaction();
			while ((line = bufferReader.readLine()) != null) {
				sql += line;
				if (line.trim().endsWith(";")) {
					// Only the line that ends the statement is tested, so a one-line CREATE
					// statement is skipped and the tables it would make must already exist.
					if (!line.trim().startsWith("CREATE")) {
						lastStatement = sql.replace(";", "");
						// Every INSERT is rewritten so that a row clashing with a unique key
						// replaces the old one: "INSERT INTO t VALUES(1);" becomes "INSERT OR
						// REPLACE INTO t VALUES(1)" once the semicolon is dropped.
						String sq = sql.replace("INSERT", "INSERT OR REPLACE");
						Log.i("info", "------sql------->" + sq);
						db.execSQL(sq.replace(";", ""));
					}
					sql = "";
				}
			}
			Log.i("TiKuSdk", "数据插入完成");
			db.setTransactionSuccessful();
			// Reached only after every statement has run, so the stored update version for the
			// current licence id changes only after a full import.
			SharedPreferencesDB.getInstance(activity).setTiKuUpdateVersion(SharedPreferencesDB.getInstance(activity).getLicenceId(), "2023-10-10");
		} catch (IOException e) {
			Log.e("db-error", e.toString());
			RxBusTwoModel two = new RxBusTwoModel();
			two.setMsg("160" + activity.getLocalClassName());
			RxBus.getDefault().post(two);
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			// Closing the archive closes the readers opened on it.
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
			// Posted on every exit, so a read failure sends both this message and the error
			// message above.
			RxBusTwoModel two = new RxBusTwoModel();
			two.setMsg("150" + activity.getLocalClassName());
			RxBus.getDefault().post(two);
			// Holds the last non-CREATE statement run or attempted, which points at the statement
			// that failed.
			Log.e("问题", lastStatement);
		}
	}

	/**
	 * 汇总之 后 数据库题库 导入
	 */
	public static void executePathSQL(SQLiteDatabase db) {
		String line = "", sql = "";
		File file;
		FileInputStream fis;
		InputStreamReader inputReader;
		BufferedReader bufferReader = null;
		String lastStatement = "";
		try {
			// Reads the loose script from the configured update path with explicit UTF-8 decoding.
			// Unlike the zip loader, it posts no messages and records no version.
			file = new File(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "cxt_question.sql");
			fis = new FileInputStream(file);
			inputReader = new InputStreamReader(fis, "utf-8");
			bufferReader = new BufferedReader(inputReader);
			db.beginTransaction();
			while ((line = bufferReader.readLine()) != null) {
				sql += line;
				if (line.trim().endsWith(";")) {
					if (!line.trim().startsWith("CREATE")) {
						lastStatement = sql.replace(";", "");
						String sq = sql.replace("INSERT", "INSERT OR REPLACE");
						db.execSQL(sq.replace(";", ""));
					}
					sql = "";
				}
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			Log.e("问题", lastStatement);
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}
	}

	/**
	 * 执行assets下数据库创建文件 之 后 数据库题库 使用，不用老老实实导文件，用java代码导入
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String fileName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(fileName)));
			String line;
			String buffer = "";
			db.beginTransaction();
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					// Unlike the other loaders, every statement runs as written, including CREATE,
					// so the script can build its own tables.
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("db-error", e.toString());
		} finally {
			// If setTransactionSuccessful was never reached, ending here discards every statement
			// from the script.
			db.endTransaction();
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("db-error", e.toString());
			}
		}
	}


	public boolean tabIsExist(String tabName, SQLiteDatabase db) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Counts sqlite_master entries of type table with the trimmed name; a failed query
			// leaves the result false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			cursor = db.rawQuery(sql, new String[]{tabName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("das", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
