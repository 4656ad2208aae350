/*
 * Shows the exam summary for one subject (full score, pass mark, duration, question count) and
 * starts a mock exam from it. initData reads subjectType from the intent, initViews binds the text
 * views, and initActions first draws fallback values and then asks the server for rule templates
 * through upgrade(). When a template matches this subject it is kept in examinationRulesModel and
 * the summary is redrawn; on error the licence table or fixed values are used. Tapping the exam
 * button fills the shared Configuration.questionList and opens AnswerActivity, closing this
 * screen.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tu.loadingdialog.LoadingDailog;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.ExaminationRulesEnum;
import com.evrirel.questionbank.utils.GetMapParams;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PracticeTestActivity extends BaseActivity {
    private Button yatiBtn, practiceTestBtn;
    private int subjectType;
    TextView chename_tt, time_text, sec_text;
    TextView name_tt, text_num, rule_text;
    LinearLayout name_ll;

    private ExaminationRulesModel examinationRulesModel;


    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the extra is missing; the value is the subject_id used both to match
        // templates and to filter questions.
        subjectType = getIntent().getIntExtra("subjectType", 0);
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_practice_test);
        initDefaultViews();
        titleText.setText("考试");

        TextView text = (TextView) findViewById(R.id.text);

        chename_tt = (TextView) findViewById(R.id.chename_tt);
        time_text = (TextView) findViewById(R.id.time_text);
        sec_text = (TextView) findViewById(R.id.sec_text);
        name_tt = (TextView) findViewById(R.id.name_tt);
        text_num = (TextView) findViewById(R.id.text_num);
        rule_text = (TextView) findViewById(R.id.rule_text);
        name_ll = (LinearLayout) findViewById(R.id.name_ll);
        text.setText("成绩单");
        yatiBtn = (Button) findViewById(R.id.yati_btn);
        practiceTestBtn = (Button) findViewById(R.id.practice_test_btn);


        // Hidden here, but updateDate still attaches its click listener.
        yatiBtn.setVisibility(View.GONE);

    }

    @Override
    protected void initActions() {
        // Runs before the network reply with examinationRulesModel still null, so the fallback
        // values show until upgrade() redraws.
        updateDate();
        upgrade();

    }

    boolean isPracticeClick = false;

    /**
     * Static, so one timestamp is shared by every instance of this activity; a tap on a new
     * instance within 2 s of a tap on an earlier one is also ignored.
     */
    private static long lastClickTime = 0;

    //用于判断是否快速点击
    public static boolean isFastClick() {
        // Returns true when fewer than MIN_DELAY_TIME ms have passed since the previous call, e.g.
        // calls at 10000 and 11500 give true. The timestamp is updated even on a rejected call, so
        // steady tapping keeps extending the block.
        long curTime = System.currentTimeMillis();
        boolean isFast = (curTime - lastClickTime < MIN_DELAY_TIME);
        lastClickTime = curTime;
        return isFast;
    }

    //快速点击的最小时间差
    private static final int MIN_DELAY_TIME = 2000;

    /**
     * Appends up to count questions of the given question_type for the current subject to
     * Configuration.questionList, ordered by sort and then question_id; "limit 0,count" takes the
     * first count rows. If that query yields no rows, a second query adds difficulty<=10.
     */
    private void getQuestion(int type, int count) {
        Cursor c = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=" + subjectType + " and  question_type=" + type + " order by sort asc,question_id asc  limit 0," + count, null);
        // 查不到时改用 difficulty<=10 的条件再查一次
        if (DbManager.getData(mContext, c).size() == 0) {
            c = DbManager.getIntance(mContext).getReadableDatabase().rawQuery("select * from cxt_question where subject_id=" + subjectType + " and  question_type=" + type + " and  difficulty<=10 order by sort asc,question_id asc  limit 0," + count, null);
        }
        Configuration.questionList.addAll(DbManager.getData(mContext, c));
    }


    public void upgrade() {
        dialog = new LoadingDailog.Builder(this)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        dialog.show();
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(getApplicationContext());
        final int licenceId = db.getLicenceId();
        final String tiKuUpdateVersion = db.getTiKuUpdateVersion(licenceId);
        final int provinceId = db.getProvinceId();
        final int cityId = db.getCityId();
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityId + "");
        params.put("licence_id", licenceId + "");
        params.put("province_id", provinceId + "");
        params.put("version", tiKuUpdateVersion);
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().upgrade(GetMapParams.getTiKuHeaderMap(params, mContext), params))
                .subscribe(new Consumer<UpgradeModel>() {
                    @Override
                    public void accept(UpgradeModel m) throws Exception {
                        dialog.dismiss();
                        // A null reply only closes the dialog and leaves the model and the shared
                        // list as they were.
                        if (m != null) {
                            if (m.template_list != null && m.template_list.size() > 0) {
                                // Keeps every template in the static list on QuestionBankHelper,
                                // not only this subject's.
                                QuestionBankHelper.examinationRulesModelList = m.template_list;
                                for (int i = 0; i < m.template_list.size(); i++) {
                                    // Each matching template overwrites the model and triggers a
                                    // redraw, so if subject_id repeats the last match wins.
                                    if (subjectType == m.template_list.get(i).subject_id) {
                                        examinationRulesModel = m.template_list.get(i);
                                        Log.i("info", "----------" + m.template_list.get(i).toString());
                                        updateDate();
                                    }
                                }

                            } else {
                                QuestionBankHelper.examinationRulesModelList = new ArrayList<>();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        dialog.dismiss();
                        // Any failure clears the model and redraws from the fallbacks; only an
                        // unknown-host error shows the network toast.
                        examinationRulesModel = null;
                        updateDate();
                        QuestionBankHelper.examinationRulesModelList = new ArrayList<>();
                        if (e.toString().contains("java.net.UnknownHostException")) {
                            Toast.makeText(getApplicationContext(), "网络不好", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Chooses the rules source in order: the server template, then ExaminationRulesEnum's entry
     * for the stored licence id, then fixed text (100 points, 90 to pass, 45 minutes, 60
     * questions). It also attaches both button listeners, so the buttons do nothing until it has
     * run once.
     */
    private void updateDate() {
        if (examinationRulesModel != null) {
            // When pass_score is not positive, sec_text keeps whatever it showed before.
            if (examinationRulesModel.pass_score > 0) {
                // Full score is the sum of count times points for each type, e.g. 80 single at 1
                // plus 20 justify at 1 plus no multi gives 100.0. It prints with a decimal because
                // it is held as a double.
                double full_score = examinationRulesModel.single_total * examinationRulesModel.single_score
                        + examinationRulesModel.justify_total * examinationRulesModel.justify_score
                        + examinationRulesModel.multi_total * examinationRulesModel.multi_score;
                sec_text.setText("满分" + full_score + "分，" + examinationRulesModel.pass_score + "分合格");
            }
            if (examinationRulesModel.exam_time > 0) {
                // exam_time is treated as seconds, and integer division truncates, e.g. 2700 and
                // 2750 both show 45 minutes.
                time_text.setText((examinationRulesModel.exam_time / 60) + "分钟");
            }

            int total = examinationRulesModel.single_total + examinationRulesModel.multi_total + examinationRulesModel.justify_total;
            text_num.setText(total + "题");
        } else {
            ExaminationRulesModel model = ExaminationRulesEnum.getLicenceIdByRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId());
            if (model != null) {
                if (model.pass_score > 0) {
                    double full_score = model.single_total * model.single_score
                            + model.justify_total * model.justify_score
                            + model.multi_total * model.multi_score;
                    sec_text.setText("满分" + full_score + "分，" + model.pass_score + "分合格");
                }
                if (model.exam_time > 0) {
                    time_text.setText((model.exam_time / 60) + "分钟");
                }
                int total = model.single_total + model.multi_total + model.justify_total;
                text_num.setText(total + "题");
            } else {
                sec_text.setText("满分100,90分合格");
                time_text.setText("45分钟");
                text_num.setText("60题");
            }
        }

        yatiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VIP users go to YaTiActivity and others to CreditCardYaTiActivity; both paths
                // finish this screen.
                if (SharedPreferencesDB.getInstance(getApplicationContext()).isOpenVip()) {
                    Intent intent = new Intent(mContext, YaTiActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, CreditCardYaTiActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    startActivity(intent);
                    finish();
                }
            }
        });

        practiceTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    return;
                }
                isPracticeClick = true;
                // Both shared lists are emptied first so questions from an earlier session do not
                // carry over.
                Configuration.questionList.clear();
                Configuration.questionListError.clear();
                if (examinationRulesModel != null) {
                    // With server rules Configuration.getQuestions replaces the list; otherwise
                    // three queries add 30 of type 1, 5 of type 2 and 15 of type 3, at most 50 in
                    // all.
                    Configuration.questionList = Configuration.getQuestions(getApplicationContext(), subjectType, examinationRulesModel, false);
                } else {
                    getQuestion(1, 30);
                    getQuestion(2, 5);
                    getQuestion(3, 15);
                }
                if (examinationRulesModel != null) {
                    // Checked only after the list is filled, so a start rejected for an exam_time
                    // under one minute leaves the new questions in Configuration.questionList.
                    if (examinationRulesModel.exam_time < 60) {
                        Toast.makeText(getApplicationContext(), "考试时间参数有误！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // When no questions were found, nothing happens and the screen stays open without
                // a message.
                if (Configuration.questionList.size() > 0) {
                    Intent intent = new Intent(mContext, AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("type", 1111);
                    intent.putExtra("practiceTest", 1);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
