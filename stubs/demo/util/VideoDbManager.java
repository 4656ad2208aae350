// Stand-in for demo.util.VideoDbManager (CC video SDK demo helper): the SQLite database of local resume
// points, table video_progress(point, cc_id, subject_id, user_id).
package demo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDbManager {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /** One helper per application, kept open while playing. */
    public static synchronized SQLiteOpenHelper getIntance(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(helperContext, "video_progress.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE video_progress (id INTEGER PRIMARY KEY AUTOINCREMENT, point INTEGER,"
                            + " cc_id TEXT, subject_id INTEGER, user_id INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }

    public static void execSQL(SQLiteDatabase db, String sql) {
        if (db != null && sql != null && !sql.isEmpty()) {
            db.execSQL(sql);
        }
    }
}
