/*
 * Shows the VIP hub for one subject. It has three entries, and each loads questions into
 * Configuration.questionList and opens AnswerActivity with a type code telling it how to run.
 * initData resolves the exam rules and licence id first, since the predicted-paper entry picks its
 * question source from them. The title bar's text opens the order list, and the date view is
 * handed to the base class's getVipStatus.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;

public class VipActivity extends BaseActivity {

    /**
     * Null when no exam rule exists for this licence and subject; the predicted-paper entry then
     * falls back by licence id.
     */
    private ExaminationRulesModel examinationRulesModel;
    private int subjectType;
    private TextView dateText;
    private TextView suchengBtn;
    private TextView yatiBtn;
    private TextView jiqiaoBtn;
    private int licenceId;

    @Override
    protected void initData() {
        super.initData();

        this.subjectType = getIntent().getIntExtra("subjectType", 1);

        examinationRulesModel = QuestionBankHelper
                .getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(),
                        subjectType);

        licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();

    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_vip);
        initDefaultViews();
        TextView textView = findViewById(R.id.text);
        textView.setText("订单");
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColorStateList(R.color.color_blue));
        titleText.setText("VIP理论速成");
        suchengBtn = findViewById(R.id.sucheng_btn);
        yatiBtn = findViewById(R.id.yati_btn);
        jiqiaoBtn = findViewById(R.id.dati_btn);
        dateText = findViewById(R.id.date_text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderListAct.class);
                startActivity(intent);
            }
        });
        getVipStatus(dateText);
    }

    @Override
    protected void initActions() {
        suchengBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 2 loads the hardest questions of the subject, up to 500.
                startAnswerctivity(2);
            }
        });
        yatiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the current shared list before it is replaced. In the final fallback
                // branch the list is not reassigned here, so its content depends on what
                // getYaTiDefaultQuestions does.
                Configuration.questionList.clear();
                if (examinationRulesModel != null) {
                    Configuration.questionList = Configuration.getQuestions(getApplicationContext(), subjectType,
                            examinationRulesModel, true);
                } else if (licenceId == 2) {//考试类型为汽车时
                    Configuration.questionList = Configuration.car(getApplicationContext(), subjectType, true);
                } else if (licenceId == 3 || licenceId == 4) {//考试类型为 客车和货车时
                    Configuration.questionList = Configuration.BusAndTruck(getApplicationContext(), subjectType, true);
                } else {
                    Configuration.getYaTiDefaultQuestions(getApplicationContext(), subjectType);
                }
                Intent intent = new Intent(mContext, AnswerActivity.class);
                intent.putExtra("subjectType", subjectType);
                intent.putExtra("type", 1111);

                intent.putExtra("practiceTest", 3);
                // With no questions loaded the screen still finishes, but AnswerActivity is not
                // opened.
                if (Configuration.questionList.size() > 0) {
                    startActivity(intent);
                }
                finish();
            }
        });
        jiqiaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnswerctivity(3);//技巧
            }
        });
    }

    /**
     * Only tags 2 and 3 are handled. Tag 2 takes up to 500 questions of the subject, hardest
     * first, and marks the run as type 500. Tag 3 takes all questions of the subject ordered by
     * id, as type 501. Unlike the predicted-paper entry, this screen stays open afterwards.
     */
    private void startAnswerctivity(int tag) {
        SQLiteDatabase db = DbManager.getIntance(mContext).getReadableDatabase();
        Cursor cursor = null;
        Intent intent = new Intent(mContext, AnswerActivity.class);
        switch (tag) {
            case 2:
                // "limit 0,500" means offset 0 and at most 500 rows, so a subject with 1200
                // questions yields the 500 with the highest difficulty values.
                cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " order by difficulty desc limit 0,500", null);

                intent.putExtra("type", 500);
                break;
            case 3:
                cursor = db.rawQuery("select * from cxt_question where subject_id=" + subjectType + " order by question_id", null);

                intent.putExtra("type", 501);
                break;

        }
        intent.putExtra("subjectType", subjectType);

        Configuration.questionList = DbManager.getData(mContext, cursor);

        // The new-task flag is added before the start goes through mContext; AnswerActivity opens
        // only when the query returned at least one question.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Configuration.questionList.size() > 0) {
            mContext.startActivity(intent);
        }
    }
}
