/*
 * Holds process-wide static state and hooks that the question-bank screens and a host app share:
 * the download, exam, class-hour and verify-close listeners, flags such as hasLiQuestion and
 * LICENCE_CHANGE, and the exam rule list. preLoad looks in the local answer.db for questions of
 * the stored licence id, sets hasLiQuestion when it finds one, and posts the "140" bus event that
 * screens use to refresh. startDownload saves the licence id, points the hot-update path at a
 * folder named after the stored download file name, then starts and binds DownloadZipService. The
 * service's progress callback either imports the downloaded SQL or posts RxBusTwoModel events. The
 * other methods count done and not-done questions, average stored scores and find exam rules, most
 * of them keyed by the licence id kept in SharedPreferencesDB.
 */
package com.evrirel.questionbank.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.LoadingDialog;
import com.evrirel.questionbank.listener.CallBackListener;
import com.evrirel.questionbank.listener.ClassHourListener;
import com.evrirel.questionbank.listener.DownloadListener;
import com.evrirel.questionbank.listener.ExamCallBackListener;
import com.evrirel.questionbank.listener.VerifyCloseListener;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.model.ScoreDbModel;
import com.evrirel.questionbank.net.DownloadZipService;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.utils.Tools;
import com.evrirel.questionbank.utils.ZipFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionBankHelper {

    /**
     * preLoad sets it to true when the local bank has a row for the stored licence; nothing in
     * this class sets it back to false.
     */
    public static boolean hasLiQuestion = false;
    /**
     * QuestionFragment calls it when the bank is missing; it may stay null, and the callers check
     * for that.
     */
    public static DownloadListener downloadListener;
    /**
     * Receives the subject id when the exam tile is tapped for any subject other than 211.
     */
    public static ExamCallBackListener examCallBackListener;
    public static String wechatId ;
    public static boolean isOpenVip = false;
    public static ArrayList<QuestionModel> subjectList = new ArrayList<>();
    public static boolean startFlag= false;   //启动点
    public static int subjectId = 1;   //题库
    public static long timeLimit=0;   //限制时长
    public static ClassHourListener classHourListener;
    public static List<ExaminationRulesModel> examinationRulesModelList;
    public static boolean isTest = false;
    public static boolean isFixed = false;
    public static boolean isBeginToLearn = false;//是否开始学习
    public static boolean vipBeforeLogin =  false ;//是否登录前是vip

    public static boolean courseIsFinish = false;
    public static boolean freightIndustry = false;//是否为货运
    public static int freightIndustryId;
    /**
     * QuestionFragment reads this after a storage-permission grant to decide whether to call
     * downloadZIP, and clears it afterwards.
     */
    public static boolean LICENCE_CHANGE =false;

    /**
     * Each Loading call replaces this reference; the earlier dialog object is dropped, not
     * dismissed.
     */
    public static LoadingDialog loadingDialog;

    public static void setVerifyCloseListener(VerifyCloseListener verifyCloseListener) {
        QuestionBankHelper.verifyCloseListener = verifyCloseListener;
    }

    public static VerifyCloseListener verifyCloseListener;


    public static void setClassHourListener(ClassHourListener classHourListener) {
        QuestionBankHelper.classHourListener = classHourListener;
    }

    public static void setExamCallBackListener(ExamCallBackListener examCallBackListener){
        QuestionBankHelper.examCallBackListener = examCallBackListener;
    }

    public static void setDownloadListener(DownloadListener downloadListener){
        QuestionBankHelper.downloadListener = downloadListener;
    }

    public static void setLicenceId(Context context,int licenceId){
        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
    }

    public static void getLicenceId(Context context){
        SharedPreferencesDB.getInstance(context).getLicenceId();
    }


    /**
     * In-memory copy, updated only by setDownloadFileName and ChangeLicende; UpdataLicende changes
     * only the stored value, and startDownload reads the stored value.
     */
    public static String downloadFileName="0_0_134";
    public static void setDownloadFileName(Context context,String downloadFileName){
        SharedPreferencesDB.getInstance(context).setDownloadFileName(downloadFileName);
        QuestionBankHelper.downloadFileName = downloadFileName;
    }

    /**
     * Example: c=1, b=2, a=3 stores "tiku_1_2_3" as the download file name and 3 as the licence
     * id, and leaves the static downloadFileName unchanged.
     */
    public static void UpdataLicende(Context context,int c,int b,int a){
        String fileName="tiku"+"_"+c+"_"+b+"_"+a;
        SharedPreferencesDB.getInstance(context).setDownloadFileName(fileName);
        SharedPreferencesDB.getInstance(context).setLicenceId(a);
    }


    /**
     * Only when the stored auto flag is true does it store "daolu_c_b_a" (for example
     * "daolu_1_2_3"), set licence id a and update the in-memory name; otherwise it shows a toast
     * and changes nothing.
     */
    public static void ChangeLicende(Context context,int c,int b,int a){
        Boolean bb=SharedPreferencesDB.getInstance(context).getAuto();   //获取权限
        if(bb){
            String fileName="daolu"+"_"+c+"_"+b+"_"+a;
            SharedPreferencesDB.getInstance(context).setDownloadFileName(fileName);
            SharedPreferencesDB.getInstance(context).setLicenceId(a);
            downloadFileName = fileName;
        }else{
            Toast.makeText(context,"您没有权限，请检查权限", Toast.LENGTH_SHORT).show();
        }
    }



    public static int getSecondTimestamp(Date date) {
        if (date == null) {
            return 0;
        }
        // Example: 1500000000123 ms becomes "1500000000" and then 1500000000; a null date gives 0.
        // Integer.valueOf throws NumberFormatException once the seconds exceed Integer.MAX_VALUE.
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }


    //加载页面
    public static void Loading(Activity activity){
        loadingDialog = new LoadingDialog(activity);
    }

    public static void preLoad(Context context) {
        int id = SharedPreferencesDB.getInstance(context).getLicenceId();
        try {
            //打开或创建answer.db
            MySQLiteHelper dbHelper = new MySQLiteHelper(context, "answer.db", null, 4);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            // The catch tries the same open once more; a second failure propagates to the caller.
            MySQLiteHelper dbHelper = new MySQLiteHelper(context, "answer.db", null, 4);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
        }

        SQLiteDatabase database = SQLiteDatabase.openDatabase(context.getDatabasePath("answer.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        Log.d("QuestionBankHelper","LICENCE_ID"+id);
        // Any row whose licence_id equals the stored licence id counts as a downloaded bank; when
        // there is no row, hasLiQuestion keeps its old value.
        Cursor cursor = database.rawQuery("select licence_id from cxt_question where  licence_id="+SharedPreferencesDB.getInstance(context).getLicenceId(), null);
        if (cursor.moveToNext()) {
            hasLiQuestion = true;
        }

        // The event is posted whether or not a row was found, so listeners re-read hasLiQuestion
        // after every preLoad that gets this far.
        RxBusModel rxBusModel = new RxBusModel();
        rxBusModel.setMsg("140");
        RxBus.getDefault().post(rxBusModel);

        cursor.close();
        database.close();

    }

    /**
     * Forwards to startDownload; QuestionFragment calls it after a permission grant while
     * LICENCE_CHANGE is set.
     */
    public static void downloadZIP(int licenceId,Activity context) {
        startDownload( licenceId, context);
    }

    /**
     * 解压老的题库文件
     */
    public static void deleteOldData() {
        // Uses the path set by the most recent startDownload.
        String path = Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH;
        File files[] = Tools.getFilesInDirectory(path);
        // For each file ending in the temp suffix, the directory is cleared, the archive is
        // unzipped into it and then deleted; a failed unzip is only logged.
        for (final File file : files) {
            if (file.getName().endsWith(Configuration.UXUE_TEMP_FILE_SUFFIX)) {
                Tools.deleteDirectory(path);
                try {
                    ZipFileUtil.upZipFile(file, path);
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DownloadZipService", "解压文件失败：" + file.getPath());
                }
            }
        }
    }


    /**
     * Static so that the connection made by the latest startDownload stays reachable; each call
     * replaces it.
     */
    public static ServiceConnection sc;


    public static void startDownload(final int licenceId, final Activity context) {
        String fileName= SharedPreferencesDB.getInstance(context).getDownloadFileName();
        // Example: the stored name "tiku_1_2_3" gives getFileDir(context) +
        // "question_tiku_1_2_3/".
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(context) + "question_" + fileName + "/";  //拼接路径


        // The licence id is saved before the service starts, so preLoad and the count queries
        // later filter on it.
        SharedPreferencesDB.getInstance(context).setLicenceId(licenceId);
        //保存证书ID

        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast relies on the service returning its own Binder type from onBind.
                DownloadZipService.Binder binder = (DownloadZipService.Binder) service;
                DownloadZipService downloadZipService = binder.getService();
                //设置监听器
                downloadZipService.setUpdateProgressListner(new CallBackListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void CallBack(int flag, Object obj) {
                        // 200 writes the downloaded SQL into the database. 100 and any HTTP error post a bus
                        // message suffixed with the activity's local class name, so listeners can
                        // tell which activity started the download.
                        if (flag == 200) { //如果下载完成
                            //解析数据,写进sqlite
                            MySQLiteHelper.executeZipSQL(DbManager.getIntance(context).getReadableDatabase(), context);
                        }else if(flag==100){//发送想要刷新列表的
                            RxBusTwoModel rxBusModel = new RxBusTwoModel();
                            // Example: an activity whose local class name is X yields the message
                            // "160X", and a failure yields "404X".
                            rxBusModel.setMsg("160"+context.getLocalClassName());
                            RxBus.getDefault().post(rxBusModel);
                        }else {//如果下载出错（404 或其他 HTTP 错误）
                            RxBusTwoModel rxBusModel = new RxBusTwoModel();
                            rxBusModel.setMsg("404"+context.getLocalClassName());
                            RxBus.getDefault().post(rxBusModel);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e("QuestionBankHelper","onServiceDisconnected");
            }
        };

        //把licenceid传到service中
        Intent intent = new Intent(context, DownloadZipService.class);
        intent.putExtra("licence", licenceId);
        //开启service传递数据
        context.startService(intent);
        //绑定服务
        if (sc != null)
            context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
    }

    /**
     * 未做  SELECT * FROM cxt_question WHERE question_id NOT IN (SELECT qid FROM ( SELECT q_id AS qid, COUNT(1) counts FROM answer  GROUP BY qid HAVING counts = 1) a ) and subject_id= 1
     * 已做  SELECT * FROM cxt_question WHERE question_id IN (SELECT qid FROM ( SELECT q_id AS qid, COUNT(1) counts FROM answer  GROUP BY qid HAVING counts = 1) a ) and subject_id= 1
     */

    public static int weizuo(Context context,int subjectId) {
        // Counts this subject's questions for the stored licence whose id is not among the q_ids
        // answered exactly once. Example: q_id 7 with two answer rows is left out of the inner
        // set, so question 7 is counted here as not done.
        Cursor weizuoData = DbManager.getIntance(context).getReadableDatabase().rawQuery(" SELECT * FROM cxt_question WHERE question_id NOT IN (SELECT qid FROM ( SELECT q_id AS qid, COUNT(1) counts FROM answer  GROUP BY qid HAVING counts = 1) a ) and subject_id= " + subjectId + " and licence_id=" + SharedPreferencesDB.getInstance(context).getLicenceId(), null);
        return weizuoData.getCount();
    }

    public static int yizuo(Context context,int subjectId) {
        // Mirrors weizuo: only questions with exactly one answer row count as done, so done plus
        // not-done covers every question of the subject and licence.
        Cursor yizuoData = DbManager.getIntance(context).getReadableDatabase().rawQuery(" SELECT * FROM cxt_question WHERE question_id IN (SELECT qid FROM ( SELECT q_id AS qid, COUNT(1) counts FROM answer  GROUP BY qid HAVING counts = 1) a ) and subject_id= " + subjectId + " and licence_id=" + SharedPreferencesDB.getInstance(context).getLicenceId(), null);
        return yizuoData.getCount();
    }


    public static float score(Context context,int subjectId) {
        Cursor cursor= null;
        try{
             // Rows are matched on cartype equal to the stored licence id and toptype_id equal to
             // subjectId.
             cursor = DbManager.getIntance(context).getReadableDatabase().rawQuery("select * from score where cartype="+SharedPreferencesDB.getInstance(context).getLicenceId()+" and toptype_id="+subjectId, null);
            float scoreNum = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Only scorenum adds to the sum; the other columns are read into the model but
                    // do not affect the result.
                    ScoreDbModel score = new ScoreDbModel();
                    score.setScorenum(cursor.getInt(cursor.getColumnIndex("scorenum")));
                    score.setAnswernum(cursor.getInt(cursor.getColumnIndex("answernum")));
                    score.setData(cursor.getString(cursor.getColumnIndex("datase")));
                    scoreNum += score.getScorenum();
                } while (cursor.moveToNext());
            }
            Log.e("test","scoreNum=="+scoreNum+"   "+cursor.getCount());
            // Example: scores 80 and 90 give 170 / 2 = 85.0; when there are no rows the method
            // returns 0 instead of dividing by zero.
            if (cursor.getCount() == 0) {
                return 0f;
            } else {

                return scoreNum / cursor.getCount();
            }
        }finally {
            //关闭游标，释放资源
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Returns the first rule whose subject_id equals subjectId; licenceId plays no part in the
     * match. Returns null when the list is unset, empty or has no match.
     */
    public static ExaminationRulesModel getExaminationRules(int licenceId,int subjectId){
        if(null != examinationRulesModelList && examinationRulesModelList.size()>0){
            for (int i = 0; i < examinationRulesModelList.size(); i++) {
                if( subjectId == examinationRulesModelList.get(i).subject_id){
                    return examinationRulesModelList.get(i);
                }
            }
        }
        return null ;
    }
}
