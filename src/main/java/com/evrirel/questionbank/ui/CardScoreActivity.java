/*
 * Shows the exam score history for the current licence and the subject passed in the intent. It
 * also shows a predicted score drawn on a semicircle progress bar. initViews binds the views and
 * calls getData, which reads the score table into scoreDbModels, counts the attempts, passes and
 * answered questions, and derives progress from the answered total. initActions then renders
 * progress and the upgrade prompt, and hands the same list to a ScoreAdapter. initActions relies
 * on getData having filled both progress and the list first.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.ScoreAdapter;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.ScoreDbModel;
import com.evrirel.questionbank.view.OtherSemicircleProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 成绩页面
 */
public class CardScoreActivity extends BaseActivity {
  private TextView tv_progress;
  private OtherSemicircleProgressBar percentView;
  private TextView tv_described;
  /**
   * Filled by getData and passed as the same instance to ScoreAdapter, so the rows loaded there
   * are the rows the list shows.
   */
  ArrayList<ScoreDbModel> scoreDbModels = new ArrayList<>();
  private RecyclerView recyclerView;
  private ScoreAdapter scoreAdapter;
  private TextView examtime_tv, examjg_tv, examdt_tv,title_tv,tv_scoreres;
  private int subjectType;
  /**
   * Every path through getData overwrites this starting value: 0 when nothing was answered,
   * otherwise one of the tier values.
   */
  private int progress = 78;
  @Override
  protected void initData() {
    super.initData();
  }

  @Override
  protected void initViews() {
    initWindows();
    setContentView(R.layout.activity_score_card);
    tv_progress = findViewById(R.id.tv_progress);
    percentView = findViewById(R.id.progressbar);
    tv_described = findViewById(R.id.tv_described);
    recyclerView = findViewById(R.id.recycler_view);
    examtime_tv = findViewById(R.id.examtime_tv);
    examjg_tv = findViewById(R.id.examjg_tv);
    examdt_tv = findViewById(R.id.examdt_tv);
    title_tv = findViewById(R.id.title_tv);
    tv_scoreres = findViewById(R.id.tv_scoreres);
    int licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
    // The prompt box is visible only when learning has begun and the licence id is 2, 3 or 4;
    // every other combination hides it.
    if(QuestionBankHelper.isBeginToLearn && (licenceId == 2 ||licenceId == 3 || licenceId==4)){
      findViewById(R.id.tv_described_box).setVisibility(View.VISIBLE);
    }else{
      findViewById(R.id.tv_described_box).setVisibility(View.GONE);
    }
    initDefaultViews();
    getData();
  }

  /**
   * Rows are read in descending datase order and each becomes one list item. The attempt count is
   * the row count, and the question count is the sum of answernum over all rows. The finally block
   * closes the cursor even if reading a row throws.
   */
  private void getData() {
    int questionCount = 0, passCount = 0;
    Intent intent = getIntent();
    subjectType = intent.getIntExtra("subjectType", 0);
    Cursor cursor = null;
    try {
      MySQLiteHelper manager = DbManager.getIntance(mContext);
      SQLiteDatabase sqLiteDatabase = manager.getReadableDatabase();
      String sql_cursor = "select * from score where cartype=" + SharedPreferencesDB.getInstance(mContext).getLicenceId()+" and toptype_id="+subjectType+" order by datase desc";
      cursor = sqLiteDatabase.rawQuery(sql_cursor, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          ScoreDbModel scoreDbModel = new ScoreDbModel();
          int scorenum = cursor.getInt(cursor.getColumnIndex("scorenum"));
          int answernum = cursor.getInt(cursor.getColumnIndex("answernum"));
          String data = cursor.getString(cursor.getColumnIndex("datase"));
          int is_pass = cursor.getInt(cursor.getColumnIndex("is_pass"));
          scoreDbModel.setScorenum(scorenum);
          scoreDbModel.setAnswernum(answernum);
          scoreDbModel.setData(data);
          scoreDbModel.is_pass = is_pass;

          // A pass is counted when scorenum reaches the rule's pass_score for this licence and
          // subject (90 without a rule, as on the result screen). The stored is_pass column is not
          // used for this count.
          ExaminationRulesModel rules = QuestionBankHelper.getExaminationRules(SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId(), subjectType);
          double passScore = rules != null ? rules.pass_score : 90;
            if (scoreDbModel.getScorenum() >= passScore) {
            passCount++;
          }
          questionCount += scoreDbModel.getAnswernum();
          scoreDbModel.subjectId = subjectType;
          scoreDbModel.licenceId = SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
          scoreDbModels.add(scoreDbModel);
        } while (cursor.moveToNext());
      }

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // For example, three rows with answernum 100, 100 and 50 give "3次" attempts and "250道"
    // answered.
    examtime_tv.setText(scoreDbModels.size() + "次");
    examjg_tv.setText(passCount + "次");
    examdt_tv.setText(questionCount + "道");
    String txt="";
    // Only subjects 1 and 4 get a label; any other subjectType leaves txt empty, so tv_scoreres
    // shows just "预测".
    if (subjectType==1){
      txt="科一";
    }else if (subjectType==4){
      txt="科四";
    }
    // 按已答题总数估算预测分
    if (questionCount==0){
      progress = 0;
    }else{
      progress = 90;
      if (questionCount<31){
        progress = 10;
      }else if (questionCount>30 && questionCount<101){
        progress = 20;
      }else if (questionCount>100 && questionCount<301){
        progress = 30;
      }else if (questionCount>300 && questionCount<601){
        progress = 50;
      }else if (questionCount>600 && questionCount<801){
        progress = 70;
      }else if (questionCount>800 && questionCount<1001){
        progress = 80;
      }
    }
    title_tv.setText(SharedPreferencesDB.getInstance(this).getSubject_name());
    tv_scoreres.setText(txt+"预测");
  }



  @Override
  protected void initActions() {
    // For progress 78 the text is "78分", whose length is 3, so the span from index 2 to 3 sets
    // only the trailing "分" to 15dip.
    String text1 = formatToSepara("" + progress) + "分";
    Spannable content = new SpannableString(text1);
    content.setSpan(new AbsoluteSizeSpan(15, true), text1.length() - 1,
        text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    tv_progress.setText(content);
    percentView.setProgress(progress);

    // The Chinese sentence is not a number, so formatToSepara returns it unchanged. The last four
    // characters, "立即提分", are then coloured blue and sized 16dip.
    String text2 = formatToSepara("不可以参加真实考试 ") + "  立即提分";
    Spannable content2 = new SpannableString(text2);
    content2.setSpan(new ForegroundColorSpan(Color.BLUE), text2.length() - 4,
            text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    content2.setSpan(new AbsoluteSizeSpan(16, true), text2.length() - 4,
            text2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    tv_described.setText(content2);
    tv_described.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Users without VIP go to the payment page and VIP users go to the VIP page; both receive
        // subjectType.
        if(!SharedPreferencesDB.getInstance(mContext).isOpenVip()){
          Intent intent = new Intent(mContext, PayInfoVipActivity.class);
          intent.putExtra("subjectType", subjectType);
          startActivity(intent);
        }else{
          Intent intent = new Intent(mContext, VipActivity.class);
          intent.putExtra("subjectType", subjectType);
          startActivity(intent);
        }
      }
    });
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    scoreAdapter = new ScoreAdapter(R.layout.item_rv, scoreDbModels);
    recyclerView.setAdapter(scoreAdapter);
    scoreAdapter.notifyDataSetChanged();

  }
  /**
   * Groups the integer part with commas, so "1234" becomes "1,234". Input that Double.parseDouble
   * rejects is logged and returned as given.
   */
  public String formatToSepara(String sepa) {
    try {
      double sepaDecimal = Double.parseDouble(sepa);
      DecimalFormat decimalFormat = new DecimalFormat("#,###");
      return decimalFormat.format(sepaDecimal);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sepa;
  }
}
