/*
 * Shows how much practice time counts toward class hours and launches practice or a 100-question
 * test from that screen. initData copies the subject, today's and total class-hour amounts, the
 * time limit and the finished flag from the intent. initViews chooses between the finished and
 * unfinished layouts and splits the formatted total into hour, minute and second fields. Unless
 * hours are finished, each practice or test launch first goes through
 * QuestionBankHelper.classHourListener and proceeds only if verify reports true. The remaining
 * boxes route to payment or VIP pages depending on the stored VIP flag.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.VerifyListener;
import com.evrirel.questionbank.utils.DateUtil;

public class ClassHourActivity extends BaseActivity {
    private String TAG = "ClassHourActivity";
    /**
     * initData replaces this value and the class-hour defaults below with the intent extras, each
     * defaulting to 0 when the extra is missing.
     */
    int subjectType = 2;
    int classHourTotal = 500;
    int classHourToday = 0;
    private Button testBtn,practiceBtn;
    private TextView hourText,secondText,minuteText,todayText,time1,time2;
    private LinearLayout suchengBox,jiqiaoBox,yatiBox1;
    private LinearLayout notFullBox, fullBox,adBox;
    private boolean  finish = false;
    private TextView lianxiText;

    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 0);
        classHourToday = getIntent().getIntExtra("classHourToday", 0);
        classHourTotal = getIntent().getIntExtra("classHourTotal", 0);
        timeLimit = getIntent().getIntExtra("timeLimit",0);
        finish = getIntent().getBooleanExtra("finish",false);
        // Resets the shared elapsed counter on entry, so the remaining time passed to
        // AnswerActivity starts from only the extras. For example, timeLimit 3600 with
        // classHourTotal 1200 gives 2400 while the counter is 0.
        QuestionBankHelper.timeLimit = 0;
    }

    private int timeLimit;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_class_hour);
        initDefaultViews();
        titleText.setText("做题记学时");
        notFullBox = findViewById(R.id.not_full_box);
        fullBox = findViewById(R.id.full_box);
        practiceBtn = findViewById(R.id.practice_btn);
        testBtn = findViewById(R.id.text_btn);
        hourText = findViewById(R.id.hour_text);
        secondText = findViewById(R.id.second_text);
        minuteText = findViewById(R.id.minute_text);

        todayText = findViewById(R.id.today_date_text);
        suchengBox = findViewById(R.id.sucheng_box);
        jiqiaoBox = findViewById(R.id.jiqiao_box);
        yatiBox1 = findViewById(R.id.yati_box1);
        adBox = findViewById(R.id.ad_box);
        time1 =  findViewById(R.id.time_text1);
        time2 =  findViewById(R.id.time_text2);
        // Both notices show the same stored class-hour interval: the first as the minimum length
        // of one practice session, the second as the face-check interval.
        time1.setText("单次练习不低于"+SharedPreferencesDB.getInstance(getApplicationContext()).getClassHourTime()+"分钟，否则不计入学时。");
        time2.setText("练习期间每隔"+SharedPreferencesDB.getInstance(getApplicationContext()).getClassHourTime()+"分钟需本人进行人脸识别确认。");
        // When hours are finished, the full box replaces the progress box, the practice-test entry
        // is hidden and the VIP recommendation area is shown.
        if(finish){
            fullBox.setVisibility(View.VISIBLE);
            notFullBox.setVisibility(View.GONE);
            lianxiText = findViewById(R.id.lianxi_text);
            lianxiText.setText("顺序练习");
            findViewById(R.id.practice_test).setVisibility(View.GONE);
            findViewById(R.id.vip_bottom_box).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.vip_title)).setText("更多服务推荐");
        }else{
            notFullBox.setVisibility(View.VISIBLE);
            fullBox.setVisibility(View.GONE);
        }
        // The split expects formatLongToTimeStr to return at least three colon-separated fields,
        // used as hours, minutes and seconds in that order.
        String time = DateUtil.formatLongToTimeStr(classHourTotal);
        String[] t = time.split(":");
        hourText.setText(t[0]);
        minuteText.setText(t[1]);
        secondText.setText(t[2]);
        todayText.setText(DateUtil.formatLongToTimeStr(classHourToday));

    }

    @Override
    protected void initActions() {
        practiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once hours are finished, practice starts without verification and isClassHour is
                // false. Otherwise isClassHour is true and the launch waits for the verify
                // callback.
                if(finish){
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("isClassHour", !finish);
                    intent.putExtra("type", 100);
                    // The helper counter is divided by 1000 before it is subtracted, which puts it
                    // on the same scale as timeLimit and classHourTotal.
                    intent.putExtra("timeLimit",timeLimit-classHourTotal-QuestionBankHelper.timeLimit/1000);
                    startActivity(intent);
                }else{
                    // Without a registered listener nothing is launched and only an error is
                    // logged; a false verify result is likewise ignored.
                    if(QuestionBankHelper.classHourListener!=null){
                        QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, 0, new VerifyListener() {
                            @Override
                            public void verify(boolean isTrue) {
                                if(isTrue){
                                    Intent intent = new Intent(mContext, AnswerActivity.class);
                                    intent.putExtra("subjectType", subjectType);
                                    intent.putExtra("isClassHour", !finish);
                                    intent.putExtra("type", 100);
                                    intent.putExtra("timeLimit",timeLimit-classHourTotal-QuestionBankHelper.timeLimit/1000);
                                    startActivity(intent);
                                }
                            }
                        },1);
                    }else{
                        Log.e(TAG,"验证失败!");
                    }
                }
            }
        });
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test button always requires verification, even when hours are finished.
                if(QuestionBankHelper.classHourListener!=null){
                    QuestionBankHelper.classHourListener.classHourVerify(QuestionBankHelper.subjectId, 0, new VerifyListener() {
                        @Override
                        public void verify(boolean isTrue) {
                            if(isTrue){
                                MySQLiteHelper dbManager = DbManager.getIntance(mContext);
                                SQLiteDatabase db = dbManager.getReadableDatabase();
                                // Picks up to 100 random questions for this subject; a subject
                                // with fewer questions yields fewer. The list is stored in
                                // Configuration.questionList, where AnswerActivity can read it for
                                // type 1111.
                                String sql = "select * from cxt_question where subject_id=" + subjectType + " order by RANDOM()  limit 0,100";
                                Cursor cursor = db.rawQuery(sql, null);
                                Configuration.questionList = DbManager.getData(mContext, cursor);
                                Intent intent = new Intent(mContext, AnswerActivity.class);
                                intent.putExtra("subjectType", subjectType);
                                intent.putExtra("type", 1111);
                                intent.putExtra("practiceTest", 1);
                                intent.putExtra("isClassHour", !finish);
                                intent.putExtra("timeLimit",timeLimit-classHourTotal-QuestionBankHelper.timeLimit/1000);
                                startActivity(intent);
                            }
                        }
                    },1);
                }else{
                    Log.e(TAG,"验证失败!");
                }

            }
        });
        // The three boxes share one rule: without VIP they open the payment page, with VIP the
        // opened-VIP page. The type argument, 2, 3 or 4, tells the target page which box was
        // tapped.
        suchengBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferencesDB.getInstance(getApplicationContext()).isOpenVip()){
                    startCreditCardActivity(2);
                }else{
                    startHaveOpendedActivity(2);
                }
            }
        });
        jiqiaoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferencesDB.getInstance(getApplicationContext()).isOpenVip()){
                    startCreditCardActivity(3);
                }else{
                    startHaveOpendedActivity(3);
                }
            }
        });
        adBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SharedPreferencesDB.getInstance(getApplicationContext()).isOpenVip()){
                    startCreditCardActivity(4);
                }else{
                    startHaveOpendedActivity(4);
                }
            }
        });
        yatiBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown before the target activity starts. Without VIP the
                // flow goes to CreditCardYaTiActivity, otherwise to YaTiActivity.
                LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(ClassHourActivity.this)
                        .setMessage("加载中...")
                        .setCancelable(true)
                        .setCancelOutside(true);
                dialog = loadBuilder.create();
                dialog.show();
                if(!SharedPreferencesDB.getInstance(getApplicationContext()).isOpenVip()){
                    Intent intent = new Intent(getApplicationContext(), CreditCardYaTiActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), YaTiActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Both launchers pass the caller's type together with this screen's subjectType.
     */
    private void startCreditCardActivity(int type){
        Intent intent = new Intent(getApplicationContext(), PayInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subjectType", subjectType);
        startActivity(intent);
    }
    private void startHaveOpendedActivity(int type){
        Intent intent = new Intent(getApplicationContext(), HaveOpenedVipActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subjectType", subjectType);
        startActivity(intent);
    }
}
