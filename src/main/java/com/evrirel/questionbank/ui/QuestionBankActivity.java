/*
 * Hosts QuestionBankFragment and turns CanStartExamEvent posts on EventBus into prompts or
 * navigation. The intent extras become the fragment's arguments, and QuestionBankHelper's loading
 * and preload are called once the fragment transaction is committed. The activity registers with
 * EventBus in initData and unregisters in onDestroy. Each event's finishType selects a login
 * prompt, a paid-account prompt, a finish-the-course notice, or opening PracticeTestActivity for
 * the event's subject.
 */
package com.evrirel.questionbank.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.event.CanStartExamEvent;
import com.evrirel.questionbank.fragment.QuestionBankFragment;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionBankActivity extends BaseActivity {

    Fragment fragment;

    private FragmentManager manager;


    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry extras, because the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        bundle.getInt("");
        // Must be paired with the unregister in onDestroy; without registration onProgressChange
        // never receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_question_bank);
        Bundle bundle = getIntent().getExtras();
        fragment = new QuestionBankFragment();
        fragment.setArguments(bundle);
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content, fragment);
        // Commits even if the activity state was already saved, accepting that the transaction can
        // be lost on restore.
        transaction.commitAllowingStateLoss();
        QuestionBankHelper.Loading(this);
        QuestionBankHelper.preLoad(this);
    }

    @Override
    protected void initActions() {

    }

    /**
     * Delivered on the main thread so the dialogs can be built directly. Null events and
     * finishType values other than 1 to 4 do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(CanStartExamEvent event) {
        if (event == null) {
            return;
        }
        if (event.finishType == 1) {
            new SYDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setContent("登录后才能进入模拟考试，是否登录？")
                    .setPositiveButton("是", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            // Login is handed to an externally set callback; when none is set, the
                            // button only closes the dialog.
                            if (QuestionBankHelper.examCallBackListener != null) {
                                QuestionBankHelper.examCallBackListener.login();
                            }
                        }
                    })
                    .setNegativeButton("否", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (event.finishType == 2) {
            new SYDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setContent("请试用付费账号进行登录考试")
                    .setPositiveButton("去登录", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            if (QuestionBankHelper.examCallBackListener != null) {
                                QuestionBankHelper.examCallBackListener.login();
                            }
                        }
                    })
                    .setNegativeButton("取消", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (event.finishType == 3) {
            new SYDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setContent("请先完成课程后，再进行考试，谢谢")
                    .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (event.finishType == 4) {
            // This activity is not finished, so it stays beneath the practice screen.
            Intent intent = new Intent(getApplicationContext(), PracticeTestActivity.class);
            intent.putExtra("subjectType", event.subject_id);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
