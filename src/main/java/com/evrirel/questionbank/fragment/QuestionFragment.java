/*
 * Shows the question-bank menu for one subject and sends each tile tap to an answer, topic,
 * collection, score or exam screen, always passing the subjectType read from the fragment
 * arguments. Whether the offline bank exists is copied from the static
 * QuestionBankHelper.hasLiQuestion into num, once when the view is built and again on each "140"
 * bus event. While num is 0, the tiles that need questions ask the host app to download instead of
 * opening a screen. A storage-permission grant under request code 101 shows a loading dialog and,
 * when the licence changed, starts a new bank download.
 */
package com.evrirel.questionbank.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.tu.loadingdialog.LoadingDailog;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.CardScoreActivity;
import com.evrirel.questionbank.ui.CollectsAndErrorsActivity;
import com.evrirel.questionbank.ui.TopicSelectionActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class QuestionFragment extends Fragment {
    /**
     * Tile views of the menu layout; each gets its click handler in initActions, so they must be
     * looked up before initActions runs.
     */
    private LinearLayout weizuoBox, tixingBox, collectBox, practiceBox, orderBox, wrong_box, cardScoreBox;
    private LinearLayout ll_bottom_button;
    private ImageView iv_zxks;
    private TextView tv_zxks;
    /**
     * 1 when the offline bank is present, 0 otherwise; set only by getData and tested by the
     * not-done, practice and order tiles.
     */
    private int num;
    /**
     * Defaults to 0 without arguments; the value 211 switches the exam tile into its not-done mode
     * and hides the bottom buttons.
     */
    private int subjectType=0;
    private int position;
    private Disposable subscribe=null;
    /**
     * Created only in onRequestPermissionsResult, so it stays null until the permissions are
     * granted; the bus handler checks for null before dismissing it.
     */
    LoadingDailog dialog=null;
    int times=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both subjectType and position keep 0.
        if (getArguments() != null) {
            subjectType = getArguments().getInt("subjectType", 0);
            position=getArguments().getInt("position", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_question, null);
        weizuoBox = (LinearLayout) view.findViewById(R.id.question_weizuo_box);
        ll_bottom_button = (LinearLayout) view.findViewById(R.id.ll_bottom_button);
        iv_zxks = (ImageView) view.findViewById(R.id.iv_zxks);
        tv_zxks = (TextView) view.findViewById(R.id.tv_zxks);
        tixingBox = (LinearLayout) view.findViewById(R.id.tixing_box);

        collectBox = (LinearLayout) view.findViewById(R.id.collect_box);
        wrong_box = (LinearLayout) view.findViewById(R.id.wrong_box);
        practiceBox = (LinearLayout) view.findViewById(R.id.practice_text_box);
        orderBox = (LinearLayout) view.findViewById(R.id.order_box);
        cardScoreBox= (LinearLayout) view.findViewById(R.id.card_score_box);
        // Subject 211 relabels the exam tile and hides the bottom bar; every other subject shows
        // the online-exam tile and the bar.
        if (subjectType == 211) {
            iv_zxks.setBackgroundResource(R.mipmap.no_do_exam_2);
            tv_zxks.setText("未做题");
            ll_bottom_button.setVisibility(View.GONE);
        } else {
            iv_zxks.setBackgroundResource(R.mipmap.exam_special_icon);
            tv_zxks.setText("在线考试");
            ll_bottom_button.setVisibility(View.VISIBLE);
        }

        // preLoad posts "140" after it sets hasLiQuestion, so num is refreshed here. That event
        // also dismisses the dialog opened after the permission grant. The subscription is
        // disposed in onDestroy, and before a view made again subscribes anew.
        if (subscribe != null) {
            subscribe.dispose();
        }
        subscribe = RxBus.getDefault().toObservable(RxBusModel.class).subscribe(new Consumer<RxBusModel>() {
                    @Override
                    public void accept(RxBusModel rxBusModel) throws Exception {
                        // Messages other than "140" and "240" are ignored.
                        if (rxBusModel.getMsg().equals("140")) {
                            Log.d("info", "更新题库");
                            // getData only copies a static flag, so it can run on whatever thread
                            // posted the event; the dialog call alone is moved to the UI thread,
                            // because views must be touched there.
                            getData();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog!=null) {
                                         dialog.dismiss();
                                    }
                                }
                            });
                        }else if(rxBusModel.getMsg().equals("240")){
                            Log.d("info", "撒啊大");
                            times=0;
                        }
                    }
                });
        Log.e("info", "到了更新题库");
        // Reading the flag here as well covers the case where the "140" event was posted before
        // this subscription existed.
        getData();
        // Listeners are attached after getData, so even the first tap sees the current num.
        initActions();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // Both storage permissions are checked again instead of reading grantResults, so if only
       // one is granted, no dialog is shown and no download starts.
       if (requestCode == 101&&getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {  //granted == 0
           dialog = new LoadingDailog.Builder(getActivity())
                   .setMessage("加载中...")
                   .setCancelable(true)
                   .setCancelOutside(true)
                   .create();
           dialog.show();
            // Clearing the flag right after starting the download keeps a later grant under the
            // same licence from downloading again.
            if(QuestionBankHelper.LICENCE_CHANGE) {
                //更新题库
                QuestionBankHelper.downloadZIP(SharedPreferencesDB.getInstance(getActivity()).getLicenceId(), getActivity());
                QuestionBankHelper.LICENCE_CHANGE=false;
            }
     }

 }


    /**
     * 判断是否下载完成离线题库
     */
    private void getData() {
        Log.i("info", "getData-------->" + QuestionBankHelper.hasLiQuestion);
        // Example: once preLoad finds a row for the stored licence id, hasLiQuestion is true and
        // num becomes 1, so the tiles open screens instead of asking to download.
        if (QuestionBankHelper.hasLiQuestion)
            num = 1;
        else
            num = 0;
    }

    private void initActions() {
        weizuoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no bank the tap only asks the host app to download; if no listener is
                // registered, the tap does nothing.
                if (num == 0) {
                    if(QuestionBankHelper.downloadListener!=null)
                        QuestionBankHelper.downloadListener.download();
                    return;
                }
                Intent intent = new Intent(getActivity(), AnswerActivity.class); //答题页面
                intent.putExtra("subjectType", subjectType);

                // Picks this subject's questions whose question_id never appears as a q_id in the
                // answer table, that is, questions with no stored answer at all; unlike
                // QuestionBankHelper.weizuo, there is no licence_id filter and no count condition.
                Cursor weizuoData = DbManager.getIntance(getActivity()).getReadableDatabase().rawQuery(" SELECT * FROM cxt_question WHERE question_id NOT IN (SELECT qid FROM ( SELECT q_id AS qid FROM answer  GROUP BY qid ) a ) and subject_id= " + subjectType, null);
                intent.putExtra("type", 1111);
                // If no such question exists, Configuration.questionList is emptied and
                // AnswerActivity still starts with type 1111.
                if (weizuoData.moveToNext()) {
                    // The rows are handed over through the static Configuration.questionList
                    // rather than the intent; only type and subjectType travel as extras.
                    Configuration.questionList = DbManager.getData(getContext(), weizuoData);   //保存所有的数据
                } else {
                    Configuration.questionList = new ArrayList<>();
                }
                // The cursor is closed after its rows are copied and before the next screen
                // starts.
                weizuoData.close();
                Log.e("haha撒大", "" + Configuration.questionList.size());
                startActivity(intent);
            }
        });
        tixingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TopicSelectionActivity.class);   //题型选择
                intent.putExtra("subjectType", subjectType);
                startActivity(intent);
            }
        });
        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CollectsAndErrorsActivity.class);
                intent.putExtra("subjectType", subjectType);
                // The collect and wrong boxes open the same screen and differ only in this
                // startType value.
                intent.putExtra("startType", 1);
                startActivity(intent);
            }
        });

        wrong_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectsAndErrorsActivity.class);
                intent.putExtra("subjectType", subjectType);
                intent.putExtra("startType", 0);
                startActivity(intent);
            }
        });
        practiceBox.setOnClickListener(new View.OnClickListener() {  //在线考试
            @Override
            public void onClick(View view) {
                if (num == 0) {
                    if(QuestionBankHelper.downloadListener!=null)
                        QuestionBankHelper.downloadListener.download();
                    return;
                }
                // For subject 211 this tile runs the same query and launch as the not-done tile,
                // which matches the label set in onCreateView.
                if (subjectType == 211) {
                    Intent intent = new Intent(getActivity(), AnswerActivity.class);
                    intent.putExtra("subjectType", subjectType);
                    Cursor weizuoData = DbManager.getIntance(getActivity()).getReadableDatabase().rawQuery(" SELECT * FROM cxt_question WHERE question_id NOT IN (SELECT qid FROM ( SELECT q_id AS qid FROM answer  GROUP BY qid ) a ) and subject_id= " + subjectType, null);
                    intent.putExtra("type", 1111);
                    if (weizuoData.moveToNext()) {
                        Configuration.questionList = DbManager.getData(getContext(), weizuoData);   //保存所有的数据
                    } else {
                        Configuration.questionList = new ArrayList<>();
                    }
                    weizuoData.close();
                    Log.e("haha撒大", "" + Configuration.questionList.size());
                    startActivity(intent);
                } else {
                    // For other subjects the host app's exam callback receives the subject id;
                    // without a registered callback the tap does nothing.
                    if (QuestionBankHelper.examCallBackListener != null) {
                        QuestionBankHelper.examCallBackListener.CallBack(subjectType);  //里面为考试的回调
                    }
                }


            }
        });
        orderBox.setOnClickListener(new View.OnClickListener() {  //顺序模式
            @Override
            public void onClick(View view) {
                // Sequential mode sends type 100 and sets no question list in Configuration.
                if (num > 0) {
                    Intent intent = new Intent(getActivity(), AnswerActivity.class);   //顺序模式不用选题型，直接进入
                    intent.putExtra("subjectType", subjectType);
                    intent.putExtra("type", 100);
                    startActivity(intent);
                } else {
                    if(QuestionBankHelper.downloadListener!=null)
                        QuestionBankHelper.downloadListener.download();
                }
            }
        });

        cardScoreBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The score screen opens without checking num, so it is reachable before any bank
                // is downloaded.
                Intent intent = new Intent(getActivity(), CardScoreActivity.class);
                intent.putExtra("subjectType", subjectType);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here ends the bus subscription, whose anonymous Consumer holds a reference to
        // this fragment.
        subscribe.dispose();
    }
}
