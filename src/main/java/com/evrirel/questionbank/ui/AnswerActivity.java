/*
 * Runs a question-answering screen over the shared Configuration.questionList. initData reads the
 * mode from the launching intent. initViews binds the views and calls initAnswerData, which loads
 * or reuses the questions, restores the saved position from the pagein table, builds one
 * AnswerFragment page per question plus a numbered grid in a sliding panel, and subscribes to
 * RxBus answer notifications. initActions wires navigation, collect, delete and mode buttons, and
 * keeps the pagein row and a remote progress record in step with each page change. In
 * practice-test mode a CountDownTimer limits the session, answers are scored per question type,
 * and a PracticeTestDialog leads to startTextScoreAct, which may store a score row and report to
 * an exam callback. Static state is shared with other screens: the question and error lists, the
 * answering-mode flag Configuration.dati and the elapsed exam time.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.AnswerViewPagerAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.PracticeTestDialog;
import com.evrirel.questionbank.dialog.PracticeTestPauseDialog;
import com.evrirel.questionbank.fragment.AnswerFragment;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.AnswerDbModel;
import com.evrirel.questionbank.model.AnswerRecordModel;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.ExerciseProgressModel;
import com.evrirel.questionbank.model.PageInDbModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.DateUtil;
import com.evrirel.questionbank.utils.ExaminationRulesEnum;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.evrirel.questionbank.utils.SubjectIdUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * 开始答题UI界面
 */
public class AnswerActivity extends BaseActivity {
    private Button backBtn;
    private Button feedbackBtn;
    private Button answerBtn;
    private Button beitiBtn;
    private ViewPager viewPager;
    private SlidingUpPanelLayout mLayout;
    private GridView gridViewForScrollView;
    private RelativeLayout collectBox;
    private RelativeLayout subjectTestBox;
    private TextView countDownText;
    private ImageView collectImg;
    private TextView collectText;
    private TextView questionNumText;
    private TextView beforeText;
    private TextView nextText;
    private TextView error_text;
    private TextView correct_text;
    private ImageView deleteImg;
    /**
     * Hidden during practice tests, shown otherwise.
     */
    private LinearLayout pattern_box;

    /**
     * Subject id, used as subject_id in cxt_question and as toptype_id in the pagein, answer,
     * wrong, collect and score tables.
     */
    private int subjectType;
    /**
     * Mode code from the "type" extra, 400 when absent; the code branches on 100, 500, 501, 99,
     * 199, 2852 and 1111, and stores the value as type_id in pagein and answer rows.
     */
    private int typeAnswer;
    /**
     * Zero-based index of the shown question in Configuration.questionList; changed by page
     * selection, grid clicks and remote progress, and persisted as page_in.
     */
    private int currentQuestion;
    private List<Fragment> fragmentList;
    private AnswerViewPagerAdapter adapter;
    /**
     * Today's date as yyyy-MM-dd, written into collect rows.
     */
    private String date;
    private SQLiteDatabase db;
    /**
     * RxBus subscription; disposed before each re-subscription in initAnswerData and in onDestroy,
     * so only one listener stays live.
     */
    private Disposable subscribe = null;
    /**
     * Question count cached when the list is loaded; the grid size and the "n/num" counter use it.
     */
    private int num;
    /**
     * Grid highlight state read by getView: 0 highlights the current number, 1 is set by a grid
     * click and becomes 2 once the current number is drawn, 2 skips highlighting for one cell and
     * returns to 0.
     */
    private int getPage = 0;
    /**
     * 0 for plain practice; any positive value turns on the timer, scoring and result dialog.
     * Value 1 loads exam rules, 1 and 2 are scored, 1 and 3 report to the exam callback, 0 and 1
     * store a score row, and 2 counts remaining questions out of 50.
     */
    private int practiceTest = 0;
    /**
     * Licence id from preferences, stored as cartype in every table row this screen writes.
     */
    private int licenceId;

    /**
     * Correct and wrong counters by question type (1 counts as single, 3 as panduan, any other as
     * multi), the question total of a practice test, and the start time in epoch seconds.
     */
    private int question_single = 0, question_panduan = 0, question_multi = 0, question_error_single = 0, question_error_panduan = 0, question_error_multi = 0, totalNum = 60, start_time = 0;

    /**
     * Becomes false after the first onResume, so the pause dialog appears only on later resumes.
     */
    boolean isFrist = true;
    boolean showDelete = false;
    /**
     * Pass mark compared with the score in startTextScoreAct; 90 unless exam rules override it.
     */
    double jige = 90.0;
    private CountDownTimer timer = null;
    /**
     * Points per question by type; these defaults stay when no exam rules are found.
     */
    private double singleScore = 2;
    private double multiScore = 2;
    private double justifyScore = 1;
    private long timeLimit = 0;
    private ExaminationRulesModel examinationRulesModel;

    /**
     * Second mode code from the "shuaxing" extra; 1111 here acts like typeAnswer 1111 for the
     * start position and cleanup, and the value is passed on to TextScoreActivity.
     */
    private int shuaXing;

    /**
     * Per-answer records built from RxBus notifications, added only during practice tests.
     */
    private List<AnswerRecordModel> answerRecordList = new ArrayList<>();
    /**
     * Running wrong and correct totals: seeded from stored rows by setAnswerData, then raised by
     * setError and setCorrect. Their sum is compared with totalNum to end a practice test.
     */
    private int errorCoun = 0;
    private int correctCoun = 0;

    /**
     * Reads the launch extras and, for practiceTest 1, replaces the exam defaults with rules
     * looked up by licence and subject, falling back to the enum table keyed by licence alone.
     */
    @Override
    protected void initData() {
        super.initData();
        subjectType = getIntent().getIntExtra("subjectType", 0);
        typeAnswer = getIntent().getIntExtra("type", 400);
        shuaXing = getIntent().getIntExtra("shuaxing", 400);
        practiceTest = getIntent().getIntExtra("practiceTest", 0);
        timeLimit = getIntent().getLongExtra("timeLimit", 0);
        showDelete = getIntent().getBooleanExtra("showDelete", false);
        licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
        // Start time in epoch seconds, reported later to the exam callback together with the
        // finish time.
        start_time = (int) (System.currentTimeMillis() / 1000);
        // practiceTestTime is static, so it is cleared here; otherwise elapsed time left over from
        // an earlier test would shorten this test's countdown.
        practiceTestTime = 0;
        if (practiceTest == 1) {
            examinationRulesModel = QuestionBankHelper.getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(), subjectType);
            if (examinationRulesModel == null) {
                examinationRulesModel = ExaminationRulesEnum.getLicenceIdByRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId());
            }
            if (examinationRulesModel == null) {
                return; // no rule for this licence: the defaults above (45 minutes, 60 questions, pass 90)
            }
            // exam_time is taken as seconds, because timescl is used as minutes (timerStart
            // multiplies it by 60*1000); for example 2700 gives 45.
            timescl = examinationRulesModel.exam_time / 60;
            // The test ends when answered questions reach this sum, for example 40 + 50 + 10 =
            // 100.
            totalNum = examinationRulesModel.justify_total + examinationRulesModel.single_total + examinationRulesModel.multi_total;
            justifyScore = examinationRulesModel.justify_score;
            multiScore = examinationRulesModel.multi_score;
            singleScore = examinationRulesModel.single_score;
            jige = examinationRulesModel.pass_score;
        }

    }

    /**
     * Sets the layout and binds every view, then picks the practice-test or practice layout before
     * initAnswerData runs, since that method fills the bound views.
     */
    @Override
    protected void initViews() {
        //修改statusbar字体颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_answer);
        backBtn = (Button) findViewById(R.id.back_btn);
        feedbackBtn = (Button) findViewById(R.id.feedback_btn);
        answerBtn = (Button) findViewById(R.id.dati_btn);
        beitiBtn = (Button) findViewById(R.id.beiti_btn);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        gridViewForScrollView = (GridView) findViewById(R.id.grid_view);
        collectBox = (RelativeLayout) findViewById(R.id.collect_box);
        collectImg = (ImageView) findViewById(R.id.collect_img);
        collectText = (TextView) findViewById(R.id.collect_text);
        questionNumText = (TextView) findViewById(R.id.sum_text);
        beforeText = (TextView) findViewById(R.id.before_text);
        nextText = (TextView) findViewById(R.id.next_text);
        error_text = (TextView) findViewById(R.id.error_text);
        correct_text = (TextView) findViewById(R.id.correct_text);

        countDownText = (TextView) findViewById(R.id.count_down_text);
        pattern_box = (LinearLayout) findViewById(R.id.pattern_box);
        subjectTestBox = (RelativeLayout) findViewById(R.id.subject_test_box);
        deleteImg = (ImageView) findViewById(R.id.delete_img);

        fragmentList = new ArrayList<>();
        expandViewTouchDelegate(collectBox, 8, 8, 10, 100);
        // A practice test forces answering mode through the shared Configuration.dati flag, shows
        // the countdown and test box, hides the pattern box and starts the timer at once.
        if (practiceTest > 0) {
            Configuration.dati = true;
            countDownText.setVisibility(View.VISIBLE);
            pattern_box.setVisibility(View.GONE);
            timerStart();
            subjectTestBox.setVisibility(View.VISIBLE);
        } else {
            subjectTestBox.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            pattern_box.setVisibility(View.VISIBLE);
        }
        // Must run after the views are bound, because it writes the counters, pager and grid.
        initAnswerData();

        //是否显示删除按钮
        if (showDelete) {
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            deleteImg.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the questions (only for free practice, code 100), subscribes to answer notifications,
     * restores the position, seeds the counters and rebuilds the pages and grid. The delete button
     * calls it again after a question is removed.
     */
    private void initAnswerData() {
        // This readable handle is also used for inserts and updates through DbManager.execSQL
        // across the class, and is reopened wherever it has been closed.
        db = DbManager.getIntance(mContext).getReadableDatabase();
        if (typeAnswer == 100) {
            //免费刷题，先清空题目列表
            Configuration.questionList.clear();
            SubjectIdUtil.getExamJxid(SharedPreferencesDB.getInstance(mContext).getJiaXiaoId());

            // Questions of this subject ordered by sort with question_id breaking ties, giving a
            // stable order that the saved page index depends on.
            String sql = "select * from cxt_question where subject_id= " + subjectType + " order by sort asc , question_id asc";
            Cursor cursor = db.rawQuery(sql, null);
            List<QuestionModel> questionModels = DbManager.getData(mContext, cursor);
            Configuration.questionList.addAll(questionModels);
        }
        //依靠传递过来的题目列表
        num = Configuration.questionList.size();
        // On an empty list this returns before the RxBus subscription, the pager adapter and the
        // number grid are set up; the mode buttons then have no pages to change.
        if (num == 0) {
            Toast.makeText(this, "未查询到该科目下的题目", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取当前时间并格式化
        date = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");

        //重新加载时先取消之前的订阅
        if (subscribe != null) {
            subscribe.dispose();
        }
        /**
         * RxBus获取本类发送的通知
         */
        subscribe = RxBus.getDefault().toObservable(RxBusModel.class).subscribe(new Consumer<RxBusModel>() {

            @Override
            public void accept(RxBusModel rxBusModel) throws Exception {
                //判断是哪一条信息
                if (rxBusModel.getMsg().equals("120")) { //下一题
                    // At the last index the pager does not move; only the next label is dimmed,
                    // and the toast appears outside practice tests.
                    if (currentQuestion == Configuration.questionList.size() - 1) { //最后一题
                        if (practiceTest == 0) {
                            Toast.makeText(mContext, "当前是最后一页", Toast.LENGTH_LONG).show();
                        }
                        changeText(nextText, false);
                    } else { //中间某一题
                        changeText(beforeText, true);
                        viewPager.setCurrentItem(currentQuestion + 1);
                    }
                } else if (rxBusModel.getMsg().equals("121")) { //正确通知
                    // For a correct answer the correct answer is also recorded as the user's
                    // answer.
                    AnswerRecordModel answerRecordModel = new AnswerRecordModel();
                    answerRecordModel.correctAnswer = Configuration.questionList.get(currentQuestion).answer;
                    answerRecordModel.questionId = Configuration.questionList.get(currentQuestion).question_id;
                    answerRecordModel.userAnswer = Configuration.questionList.get(currentQuestion).answer;
                    // Type 1 counts as single and type 3 as panduan; any other type counts as
                    // multi.
                    if (rxBusModel.getQuestionType() == 1) {
                        question_single++;
                    } else if (rxBusModel.getQuestionType() == 3) {
                        question_panduan++;
                    } else {
                        question_multi++;
                    }
                    if (practiceTest > 0) {
                        answerRecordList.add(answerRecordModel);
                    }
                    setCorrect();
                } else if (rxBusModel.getMsg().equals("122")) { //错误通知
                    AnswerRecordModel answerRecordModel = new AnswerRecordModel();
                    answerRecordModel.correctAnswer = Configuration.questionList.get(currentQuestion).answer;
                    answerRecordModel.questionId = Configuration.questionList.get(currentQuestion).question_id;
                    answerRecordModel.userAnswer = rxBusModel.getUserAnswer();
                    // Each wrong answer appends the current question to the shared error list.
                    Configuration.questionListError.add(Configuration.questionList.get(currentQuestion));
                    if (rxBusModel.getQuestionType() == 3) {
                        question_error_panduan++;
                    } else if (rxBusModel.getQuestionType() == 1) {
                        question_error_single++;
                    } else {
                        question_error_multi++;
                        // The multiple-choice answer arrives comma-separated, and entries equal to
                        // the literal "null" are skipped; the picks are recorded one after another.
                        String answers[] = rxBusModel.getUserAnswer().split(",");
                        answerRecordModel.userAnswer = "";
                        for (int i = 0; i < answers.length; i++) {
                            if (!answers[i].equals("null")) {
                                // For example "A,null,C" becomes "A,C,", with each kept pick
                                // followed by a comma.
                                answerRecordModel.userAnswer = answerRecordModel.userAnswer + answers[i] + ",";
                            }
                        }
                    }
                    if (practiceTest > 0) {
                        answerRecordList.add(answerRecordModel);
                    }
                    setError();
                } else if (rxBusModel.getMsg().equals("clossdis")) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                // Checked after every notification, "120" and "clossdis" included: once correct
                // plus wrong equals totalNum, the result dialog opens with type 2.
                if (practiceTest > 0) {
                    if (correctCoun + errorCoun == totalNum) {
                        showSubjectTextDialog(2);
                    }
                }
            }
        });
        //数据获取
        Cursor cursor = null;

        // Review modes (code 1111) start at the first question and never read a saved position.
        if (typeAnswer == 1111 || shuaXing == 1111) { //错题收藏
            currentQuestion = 0;
        } else { //普通刷题
            //获取答题当前位置
            cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
            try {
                if (cursor.moveToNext()) {
                    PageInDbModel pageInDbModel = new PageInDbModel();
                    pageInDbModel.setPage_in(cursor.getInt(cursor.getColumnIndex("page_in")));
                    pageInDbModel.setType_id(cursor.getInt(cursor.getColumnIndex("type_id")));
                    currentQuestion = pageInDbModel.getPage_in();
                } else {
                    currentQuestion = 0;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The remote position is fetched only for logged-in free practice or code 500;
            // getExerciseProgress may move the pager forward later, when its response arrives.
            int userId = SharedPreferencesDB.getInstance(getApplicationContext()).getUserId();
            if (userId > 0 && typeAnswer == 100) { //免费刷题
                getExerciseProgress();
            } else if (typeAnswer == 500) { //网课
                getExerciseProgress();
            }
        }

        // Runs before the pager is built; its counts seed errorCoun and correctCoun.
        setAnswerData();


        //当前位置超出题目数时重置为第一题
        if (currentQuestion + 1 > num) {
            // For example a saved index 45 with 40 questions gives 46 > 40, so the position
            // becomes 0 and the pagein row is written back as 0.
            currentQuestion = 0;
            try {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                if (!cursor.moveToNext()) {
                    DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + ",0," + subjectType + "," + licenceId + ")");
                } else {
                    DbManager.execSQL(db, "update  pagein set page_in=0 where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            questionNumText.setText("1/" + num);
        } else {
            questionNumText.setText(currentQuestion + 1 + "/" + num);
        }
        expandViewTouchDelegate(backBtn, 30, 30, 30, 30);
        fragmentList.clear();
        //构造fragmentlist
        for (int i = 0; i < Configuration.questionList.size(); i++) {
            // One page per index; each fragment receives its index and the mode codes, not the
            // question object.
            fragmentList.add(AnswerFragment.newInstance(i, typeAnswer, subjectType));
        }
        // A fresh adapter is built on each call, so a reload after a delete replaces every page.
        adapter = new AnswerViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Number grid in the sliding panel: one cell per question, coloured from stored answers.
        gridViewForScrollView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return num;
            }

            @Override
            public Object getItem(int position) {
                return Configuration.questionList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // A new cell is inflated on every call without reusing the recycled view, so each
                // redraw runs the answer query below again.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_num, null);
                TextView numTxt = view.findViewById(R.id.text);
                if (typeAnswer != 1111) { //错题收藏不显示是否正确
                    Cursor cursor = null;
                    try {
                        if (!db.isOpen()) {
                            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                        }
                        // Looks up the stored answer row for this index: green when its
                        // current_select equals the question's answer, red when it differs,
                        // default background when no row exists.
                        cursor = db.rawQuery("SELECT * FROM answer where type_id =" + typeAnswer + " and  current =" + position + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                        if (cursor.moveToNext()) {
                            AnswerDbModel answerDbModel = new AnswerDbModel();
                            answerDbModel.setCurrent(cursor.getInt(cursor.getColumnIndex("current")));
                            answerDbModel.setCurrent_select(cursor.getString(cursor.getColumnIndex("current_select")));
                            if (Configuration.questionList.get(position).answer.equals(answerDbModel.getCurrent_select())) {

                                numTxt.setBackgroundResource(R.mipmap.circle_green_img);
                            } else {

                                numTxt.setBackgroundResource(R.mipmap.circle_red_img);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // The shown number is one-based; the highlight drawn below replaces any green or
                // red background of the current question.
                numTxt.setText(position + 1 + "");
                switch (getPage) {
                    case 0:

                        if (currentQuestion + 1 == position + 1) {
                            numTxt.setBackgroundResource(R.mipmap.circle_select_img);
                        }
                        break;
                    case 1:

                        if (currentQuestion + 1 == position + 1) {
                            numTxt.setBackgroundResource(R.mipmap.circle_select_img);
                            getPage = 2;
                        }
                        break;
                    case 2:
                        getPage = 0;
                        break;
                }
                //gridView按钮点击
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        // For a different page this also fires onPageSelected, which saves the
                        // position as well.
                        viewPager.setCurrentItem(position);
                        getPage = 1;
                        if (!db.isOpen()) {
                            db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                        }
                        if (typeAnswer != 1111) { //错题收藏不存储当前位置
                            Cursor cursor = null;
                            try {
                                cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                                // Insert-or-update keeps a single pagein row per mode, subject and
                                // licence.
                                if (!cursor.moveToNext()) {
                                    DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + "," + position + "," + subjectType + "," + licenceId + ")");
                                } else {
                                    DbManager.execSQL(db, "update  pagein set page_in=" + position + " where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        currentQuestion = position;
                        saveExerciseProgress();
                        // Redraws the grid so the highlight moves to the clicked number.
                        notifyDataSetChanged();
                        questionNumText.setText(position + 1 + "/" + num);
                    }
                });
                return view;
            }
        });
        pulCollect();
    }

    /**
     * Sets the collect icon and label from queCollect for the current question; called after
     * loading and on each page change.
     */
    public void pulCollect() {
        if (queCollect()) {
            collectImg.setBackgroundResource(R.mipmap.collect_blue_img);
            collectText.setText("已收藏");
        } else {
            collectImg.setBackgroundResource(R.mipmap.collect_gray_img);
            collectText.setText("收藏");
        }
    }

    /**
     * Seeds the counters from stored rows: wrong rows of this mode count as errors, and answer
     * rows minus wrong rows as correct. For example 30 answer rows and 7 wrong rows show 7 and 23.
     */
    private void setAnswerData() {
        if (typeAnswer == 1111) { //错题收藏不记录数据
            return;
        }
        // The type_id!= conditions make both counts zero when typeAnswer is 1008611 or 10086; code
        // 1111 returned above.
        Cursor cursor = db.rawQuery("select * from wrong where type_id=" + typeAnswer + " and type_id!=1111 and type_id!=1008611 and type_id!=10086 and toptype_id =" + subjectType
                + " and cartype=" + licenceId, null);
        int wrongCount = cursor.getCount();//错题数量
        error_text.setText(wrongCount + "");
        errorCoun = wrongCount;
        Cursor cursor_all = db.rawQuery("select * from answer where type_id=" + typeAnswer + " and type_id!=1111 and type_id!=1008611 and type_id!=10086 and toptype_id =" + subjectType + " and cartype=" + licenceId, null);
        int count = cursor_all.getCount();
        correct_text.setText((count - wrongCount) + "");
        correctCoun = count - wrongCount;
    }

    /**
     * Adds one error and, in a practice test, subtracts points for every wrong answer so far from
     * 100. With scores 2, 1 and 2, four wrong single and two wrong panduan answers give 100 - 8 -
     * 2 = 90, not below a pass mark of 90; one more wrong single gives 88 and opens the result
     * dialog.
     */
    private void setError() {
        errorCoun++;
        error_text.setText(errorCoun + "");
        if (practiceTest > 0) {
            double grade = 100 - question_error_single * singleScore - question_error_panduan * justifyScore - question_error_multi * multiScore;
            if (grade < jige) {
                if (!isFinishing()) {
                    // isShow lets this dialog open only once per activity; the class sets it only
                    // to false.
                    if (isShow) {
                        showSubjectTextDialog(0);
                        isShow = false;
                    }
                }
            }
        }
    }

    /**
     * Returns true when at least 4000 ms have passed since the previous call, and records each
     * call's time whatever the result. Calls at 10000, 11500, 15000 and 19500 ms return true,
     * false, false (3500 ms since the last call) and true. The fields are static, so all instances
     * share them.
     */
    public static  boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time-lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 4000;

    /**
     * Adds one to the correct total and its label; no grade check is needed, since only wrong
     * answers lower the grade.
     */
    private void setCorrect() {
        correctCoun++;
        correct_text.setText(correctCoun + "");
    }

    /**
     * Wires the buttons, pager and panel, then moves the pager to the restored position. While a
     * practice test runs, back and the test box open the result dialog instead of leaving.
     */
    @Override
    protected void initActions() {

        //返回按钮
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (practiceTest > 0) {
                    showSubjectTextDialog(0);
                } else {
                    finish();
                }
            }
        });

        //反馈按钮
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                // With an empty list, feedback starts without a question id.
                if (Configuration.questionList != null && Configuration.questionList.size() > 0) {
                    intent.putExtra("question_id", Configuration.questionList.get(currentQuestion).question_id);
                }
                startActivity(intent);
            }
        });

        //答题按钮
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerBtn.setBackgroundResource(R.mipmap.btn_left_blue);
                beitiBtn.setBackgroundResource(R.mipmap.btn_right_white);
                beitiBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
                answerBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
                // Sets the shared answering-mode flag (the other button clears it), then refreshes
                // the pages when an adapter exists.
                Configuration.dati = true;
                // No pages exist when the list was empty.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //背题按钮
        beitiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beitiBtn.setBackgroundResource(R.mipmap.btn_right_blue);
                answerBtn.setBackgroundResource(R.mipmap.btn_left_white);
                answerBtn.setTextColor(getResources().getColorStateList(R.color.color_blue));
                beitiBtn.setTextColor(getResources().getColorStateList(R.color.color_white));
                Configuration.dati = false;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //收藏按钮
        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                // Toggles the collect row of the current question: deletes it when present,
                // otherwise inserts it with today's date.
                if (queCollect()) {
                    DbManager.execSQL(db, "delete from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);//从收藏表删除一条题库中对应的id号
                    collectImg.setBackgroundResource(R.mipmap.collect_gray_img);
                    collectText.setText("收藏");//改变当前文字
                    Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
                } else {
                    DbManager.execSQL(db, "insert into collect (q_id,date,toptype_id,cartype) values (" + Configuration.questionList.get(currentQuestion).question_id + ",'" + date + "'," + subjectType + "," + licenceId + ")");//向收藏表添加一条题库中对应的id号
                    collectImg.setBackgroundResource(R.mipmap.collect_blue_img);
                    collectText.setText("已收藏");//改变当前文字
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //上一按钮
        beforeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims the previous label at index 0; any other index moves back one page, and the
                // position is saved in onPageSelected.
                if (currentQuestion == 0) { //第一页
                    Toast.makeText(mContext, "当前是第一页", Toast.LENGTH_LONG).show();
                    changeText(beforeText, false);
                } else {
                    viewPager.setCurrentItem(currentQuestion - 1);
                }
            }
        });

        //下一按钮
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentQuestion == Configuration.questionList.size() - 1) { //最后一页
                    // Code 99 and practice tests skip the completion toast.
                    if (practiceTest == 0 && typeAnswer != 99) {
                        Toast.makeText(mContext, "恭喜您，您已经完成全部题目了哦！", Toast.LENGTH_SHORT).show();
                    }
                    changeText(nextText, false);
                } else {
                    changeText(beforeText, true);
                    viewPager.setCurrentItem(currentQuestion + 1);
                }
            }
        });


        //滑动页面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times in one swipe, so isFastClick lets the completion
                // toast through only after a 4000 ms gap between calls.
                if (position == Configuration.questionList.size() - 1 && practiceTest == 0 && typeAnswer != 99) {
                    if(isFastClick()) {
                        Toast.makeText(mContext, "恭喜您，您已经完成全部题目了哦！", Toast.LENGTH_SHORT).show();
                    }
                }
                // The previous label looks enabled on any page past the first.
                if (position > 0) {
                    changeText(beforeText, true);
                } else {
                    changeText(beforeText, false);
                }
            }

            @Override
            public void onPageSelected(int position) {

                //设置当前页
                currentQuestion = position;

                //改变收藏按钮状态
                pulCollect();
                Cursor cursor = null;
                try {
                    //更新pagein里的当前位置
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                    }
                    // Persists the new index with the same insert-or-update as a grid click; this
                    // write runs for every mode, code 1111 included.
                    cursor = db.rawQuery("select * from pagein where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId, null);
                    if (!cursor.moveToNext()) {
                        DbManager.execSQL(db, "insert into pagein (type_id,page_in,toptype_id,cartype) values (" + typeAnswer + "," + position + "," + subjectType + "," + licenceId + ")");
                    } else {
                        DbManager.execSQL(db, "update  pagein set page_in=" + position + " where type_id=" + typeAnswer + " and toptype_id=" + subjectType + " and cartype=" + licenceId);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reports the position remotely; saveExerciseProgress returns early unless the
                // mode keeps a remote record.
                saveExerciseProgress();
                questionNumText.setText(position + 1 + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Shows the position chosen in initAnswerData now that the listeners are attached.
        viewPager.setCurrentItem(currentQuestion);

        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // A fully transparent cover colour, so content behind the expanded panel is not dimmed.
        mLayout.setCoveredFadeColor(Color.parseColor("#00000000"));

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Compares state names: collapsed gives the panel layout a 50 dp bar, expanded
                // gives it 478 dp, both pinned to the bottom.
                if (mLayout.getPanelState().toString().equals(SlidingUpPanelLayout.PanelState.COLLAPSED.toString())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PhoneUtil.dip2px(PhoneUtil.getDisplayWidth(mContext)), PhoneUtil.dip2px(50));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLayout.setLayoutParams(layoutParams);
                } else if (mLayout.getPanelState().toString().equals(SlidingUpPanelLayout.PanelState.EXPANDED.toString())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PhoneUtil.dip2px(PhoneUtil.getDisplayWidth(mContext)), PhoneUtil.dip2px(478));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLayout.setLayoutParams(layoutParams);
                }
            }
        });

        subjectTestBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubjectTextDialog(0);
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() { //删除错题收藏
            @Override
            public void onClick(View view) {
                if (!db.isOpen()) {
                    db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
                }
                // Under codes 2852 and 199 the collect row is deleted; any other code deletes the
                // wrong row, both matched by question id and licence.
                if (typeAnswer == 2852 || typeAnswer == 199) { //删除标志收藏
                    DbManager.execSQL(db, "delete from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);
                } else { //删除错题
                    DbManager.execSQL(db, "delete from wrong where q_id=" + Configuration.questionList.get(currentQuestion).question_id + " and cartype=" + licenceId);
                }
                // The list shrinks first; initAnswerData then re-subscribes, recounts and rebuilds
                // pages and grid for the shorter list, resetting the saved position to 0 if it now
                // points past the end.
                Configuration.questionList.remove(currentQuestion);
                if (Configuration.questionList.size() == 0) {
                    finish();
                } else {
                    initAnswerData();
                    Toast.makeText(mContext, "改题已移除", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sums points for correct answers by type, only for practiceTest 1 or 2; other modes score 0.
     * For example 40 correct single at 2 and 15 correct panduan at 1 give 95.
     */
    private double getScore() {
        double score = 0;
        if (practiceTest == 1 || practiceTest == 2) {
            score = question_single * singleScore + question_panduan * justifyScore + question_multi * multiScore;
        }
        return score;
    }

    /**
     * Ends a session: computes score and pass flag, may report every question to the exam
     * callback, may store a score row, then opens TextScoreActivity and closes this screen.
     */
    private void startTextScoreAct(boolean isSave) {
        final double score = getScore();
        long str_time = System.currentTimeMillis();
        Date date = new Date(str_time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分ss秒");

        int isPass = 0;
        // A score equal to the mark passes, for example 90 against 90.
        if (score >= jige) {
            isPass = 1;
        }

        if (isSave && QuestionBankHelper.examCallBackListener != null) {
            // The report covers every question in the list, answered or not; a null user_answer is
            // sent as an empty string.
            if (practiceTest == 1 || practiceTest == 3) {
                //科目考试结果回调
                List<AnswerRecordModel> answerRecordModels = new ArrayList<>();
                for (int i = 0; i < Configuration.questionList.size(); i++) {
                    QuestionModel questionModel = Configuration.questionList.get(i);
                    AnswerRecordModel answerRecordModel = new AnswerRecordModel();
                    answerRecordModel.correctAnswer = questionModel.answer;
                    answerRecordModel.questionId = questionModel.question_id;
                    answerRecordModel.difficulty = questionModel.difficulty;
                    if (questionModel.user_answer == null) {
                        answerRecordModel.userAnswer = "";
                    } else {
                        answerRecordModel.userAnswer = questionModel.user_answer;
                    }
                    answerRecordModels.add(answerRecordModel);
                }
                // disableHtmlEscaping keeps characters such as <, >, & and = as they are in the
                // JSON instead of writing them as unicode escapes.
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String answers = gson.toJson(answerRecordModels);
                // Both times are epoch seconds; the last argument flags practiceTest 3.
                QuestionBankHelper.examCallBackListener.subjectExam(licenceId, subjectType, score,
                        isPass, start_time, (int) (str_time / 1000), answers, practiceTest == 3);
            }
        }

        // Only modes 0 and 1 store a score row, with the formatted finish time and the answered
        // count.
        if (practiceTest < 2) {
            if (!db.isOpen()) {
                db = DbManager.getIntance(mContext).getReadableDatabase();
            }
            DbManager.execSQL(db, "insert into score (toptype_id ,cartype ,scorenum ,datase ,answernum,is_pass ) values " +
                    "(" + subjectType + ","
                    + licenceId + ","
                    + score + ",'"
                    + simpleDateFormat.format(date) + "',"
                    + (correctCoun + errorCoun) + ","
                    + isPass + ")");
        }

        Intent intent = new Intent(mContext, TextScoreActivity.class);
        intent.putExtra("subjectType", subjectType);
        intent.putExtra("score", score);
        intent.putExtra("shuaxingl", shuaXing);
        startActivity(intent);
        finish();
    }

    /**
     * Pauses the countdown and shows the score, the remaining count and the pass flag. Type is
     * passed on to the dialog: 0 from back, the test box and a failing grade, 2 when every
     * question is answered; negative() does more than resume only for type 1.
     */
    private void showSubjectTextDialog(int type) {
        timerCancel();
        double score = getScore();
        int residue = 0;
        if (practiceTest == 2) {
            // Mode 2 counts remaining questions out of a fixed 50; for example 30 answered leaves
            // 20.
            residue = 50 - (correctCoun + errorCoun);
        } else {
            residue = totalNum - (correctCoun + errorCoun);
        }
        int isPass = 0;
        if (examinationRulesModel != null) {
            if (score >= examinationRulesModel.pass_score) {
                isPass = 1;
            }
        } else {
            if (score >= 80) {
                isPass = 1;
            }
        }
        PracticeTestDialog dialog = new PracticeTestDialog(this, R.style.mc_share_dialog_style, score, residue, type, isPass);
        dialog.setSubjectId(subjectType);
        dialog.setListener(new PracticeTestDialog.DialogClickLisener() {
            @Override
            public void positive() {
                // A perfect score clears the shared error list before saving and leaving.
                if (score == 100) { //满分删除错题
                    Configuration.questionListError.clear();
                }
                startTextScoreAct(true);
            }

            @Override
            public void negative() {
                // Declining resumes the countdown from the elapsed time held in practiceTestTime.
                timerStart();
                if (type == 1) {
                    Configuration.questionListError.clear();
                    if (shuaXing == 1111) {
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, PracticeTestActivity.class);
                        intent.putExtra("subjectType", subjectType);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void negativeBack() {
                // Goes to the score screen without the exam callback; a score row is still written
                // for modes 0 and 1.
                startTextScoreAct(false);
            }
        });
        dialog.show();
    }

    /**
     * True when the collect table holds a row for the current question's id; false for an empty
     * list or an index past its end.
     */
    private boolean queCollect() {
        boolean isCollect = false;
        if (Configuration.questionList.size() < 1) {
            return isCollect;
        }
        if (!db.isOpen()) {
            db = DbManager.getIntance(mContext).getReadableDatabase();
        }
        if (Configuration.questionList.size() < currentQuestion + 1) {
            return isCollect;
        }
        Cursor cursor = db.rawQuery("select * from collect where q_id=" + Configuration.questionList.get(currentQuestion).question_id, null);
        if (cursor.getCount() > 0) {
            isCollect = true;
        }
        return isCollect;
    }

    /**
     * 修改页码文字
     */
    private void changeText(TextView textView, boolean zhuangtai) {
        // True gives the enabled white background and colour, false the transparent, dimmed look.
        if (zhuangtai) {
            textView.setBackgroundResource(R.mipmap.answer_before_white_img);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color1));
        } else {
            textView.setBackgroundResource(R.mipmap.answer_before_tran_img);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color3));
        }
    }

    /**
     * Formats milliseconds as mm:ss with two-digit padding and no cap on minutes: 125000 gives
     * "02:05", 754000 gives "12:34" and 6000000 gives "100:00".
     */
    public String formatTime(long ms) {
        int ss = 1000;
        long second = ms / ss;
        int minute = (int) (second / 60);
        int sec = (int) (second % 60);

        String strMinute = "";
        String strSecond = "";
        if (minute < 10) {
            strMinute = "0" + minute;
            if (sec < 10) {
                strSecond = ":0" + sec;
            } else {
                strSecond = ":" + sec;
            }
        } else {
            strMinute = minute + "";
            if (sec < 10) {
                strSecond = ":0" + sec;
            } else {
                strSecond = ":" + sec;
            }
        }
        return strMinute + strSecond;
    }


    //倒计时工具
    int timescl = 45;
    /**
     * Length in milliseconds given to the current CountDownTimer.
     */
    long time;
    /**
     * Elapsed exam time in ms; static, updated on each tick and subtracted from the full length on
     * the next start, so a restart resumes rather than starts over.
     */
    public static long practiceTestTime;

    /**
     * Cancels only the timer most recently created by timerStart.
     */
    public void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds a new countdown for the remaining time. The length is re-read only when the "vipbox"
     * preference is "2" and exam rules exist for this licence and subject: the loaded rules'
     * exam_time wins, else a non-empty "textTime" preference is parsed as minutes.
     */
    public void timerStart() {
        if (SharedPreferencesDB.getInstance(this).getPreFerences("vipbox").equals("2") &&
                QuestionBankHelper.getExaminationRules(licenceId, subjectType) != null) {
            if (examinationRulesModel != null) {
                timescl = examinationRulesModel.exam_time / 60;
            } else if (!SharedPreferencesDB.getInstance(this).getPreFerences("textTime").equals("")) {
                timescl = Integer.parseInt(SharedPreferencesDB.getInstance(this).getPreFerences("textTime"));
            }
        }
        // Remaining ms: for 45 minutes with 10 already used, 2700000 - 600000 = 2100000.
        time = timescl * 60 * 1000 - practiceTestTime;
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {//每秒走一次
                countDownText.setText("倒计时 " + formatTime(millisUntilFinished));
                // Elapsed time is recomputed from the full length each second.
                AnswerActivity.practiceTestTime = timescl * 60 * 1000 - millisUntilFinished;
            }

            @Override
            public void onFinish() {
                countDownText.setText("倒计时 00:00");
                // Running out of time ends the test with the exam callback, as a confirm would.
                startTextScoreAct(true);
            }
        }.start();
    }

    /**
     * Maps the mode to the remote record type: 500 gives 2, 501 gives 3, and 100 or any other code
     * gives 1.
     */
    private int getRecordType() {
        int recordType = 1;
        if (typeAnswer == 100) {
            recordType = 1;
        } else if (typeAnswer == 500) {
            recordType = 2;
        } else if (typeAnswer == 501) {
            recordType = 3;
        }
        return recordType;
    }


    /**
     * User id sent in progress requests: the numeric user id for logged-in free practice, the
     * phone for codes 500 and 501.
     */
    String userId = "";

    /**
     * Sends the position to the exercise progress endpoint; other modes, and free practice without
     * a logged-in user, send nothing. The signature is the MD5 of the parameters in a fixed order
     * with a timestamp, then the MD5 of that hash with a fixed suffix appended; the response and
     * errors are ignored.
     */
    private void saveExerciseProgress() {
        SharedPreferencesDB info = SharedPreferencesDB.getInstance(getApplicationContext());
        if (info.getUserId() > 0 && typeAnswer == 100) {
            userId = "" + info.getUserId();
        } else if (typeAnswer == 500 || typeAnswer == 501) {
            userId = info.getPhone();
        } else {
            return;
        }
        // record_no is one-based: index 4 is sent as 5.
        String md5Str = "licence_id=" + licenceId + "&record_no=" + (currentQuestion + 1) + "&record_type=" + getRecordType() + "&subject_id=" + subjectType + "&user_id=" + userId + "&timestamp=" + (System.currentTimeMillis() / 1000);
        md5Str = DateUtil.stringToMD5(md5Str);
        md5Str = DateUtil.stringToMD5(md5Str + "YOUR_SIGN_KEY");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("licence_id", licenceId);
            jsonObject.put("subject_id", subjectType);
            jsonObject.put("record_type", getRecordType());
            jsonObject.put("record_no", (currentQuestion + 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The signature and an epoch-seconds timestamp go with the JSON body.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().exerciseProgress((int) (System.currentTimeMillis() / 1000), md5Str, body))
                .subscribe(new Consumer<ExerciseProgressModel>() {
                    @Override
                    public void accept(ExerciseProgressModel exerciseProgressModel) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Fetches the remote position for the same modes, signed the same way but without record_no.
     */
    private void getExerciseProgress() {
        SharedPreferencesDB info = SharedPreferencesDB.getInstance(getApplicationContext());
        if (info.getUserId() > 0 && typeAnswer == 100) {
            userId = "" + info.getUserId();
        } else if (typeAnswer == 500 || typeAnswer == 501) {
            userId = info.getPhone();
        } else {
            return;
        }
        String md5Str = "licence_id=" + licenceId + "&record_type=" + getRecordType() + "&subject_id=" + subjectType + "&user_id=" + userId + "&timestamp=" + (System.currentTimeMillis() / 1000);
        md5Str = DateUtil.stringToMD5(md5Str);
        md5Str = DateUtil.stringToMD5(md5Str + "YOUR_SIGN_KEY");
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit().exerciseProgress((int) (System.currentTimeMillis() / 1000), md5Str, userId, licenceId, subjectType, getRecordType()))
                .subscribe(new Consumer<ExerciseProgressModel>() {
                    @Override
                    public void accept(ExerciseProgressModel exerciseProgressModel) throws Exception {
                        if (exerciseProgressModel != null && exerciseProgressModel.record_no > 0) {
                            // Moves forward only: local index 4 with remote record_no 12 becomes
                            // 11, while remote 3 leaves 4.
                            if (currentQuestion <= exerciseProgressModel.record_no - 1) {
                                currentQuestion = exerciseProgressModel.record_no - 1;
                            }
                        }
                        // Sets the pager even when nothing changed; on error the local position
                        // stays.
                        viewPager.setCurrentItem(currentQuestion);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Restores answering mode in the shared flag, stops RxBus delivery and the timer, and when
     * either mode code is 1111 deletes answer rows whose type_id equals typeAnswer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Configuration.dati = true;
        if (subscribe != null) {
            subscribe.dispose();
        }
        if (typeAnswer == 1111 || shuaXing == 1111) { //删除本次答题记录
            if (!db.isOpen()) {
                db = DbManager.getIntance(AnswerActivity.this).getReadableDatabase();
            }
            DbManager.execSQL(db, "delete from answer where type_id =" + typeAnswer);
        }
        timerCancel();
    }

    /**
     * During a practice test, back opens the result dialog rather than leaving.
     */
    @Override
    public void onBackPressed() {
        if (practiceTest > 0) {
            showSubjectTextDialog(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On each resume after the first, a practice test shows a pause dialog with answered/total and
     * remaining time; the timer, cancelled in onPause, restarts only from its positive button. For
     * example 25 of 100 answered with 10 of 45 minutes used shows "25/100" and "35:00".
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (practiceTest > 0) {
            if (!isFrist) {
                PracticeTestPauseDialog dialog = new PracticeTestPauseDialog(this, R.style.mc_share_dialog_style, (correctCoun + errorCoun) + "/" + totalNum, formatTime(timescl * 60 * 1000 - practiceTestTime));
                dialog.setListener(new PracticeTestPauseDialog.DialogClickLisener() {
                    @Override
                    public void positive() {
                        timerStart();
                    }
                });
                dialog.show();
            }
        }
        isFrist = false;
    }

    /**
     * Stops the countdown; practiceTestTime keeps the elapsed time for the restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerCancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Lets setError open the failing dialog only once.
     */
    boolean isShow = true;
}
