/*
 * Lists saved exam scores, showing each score along with the date and time split out of its
 * timestamp. It also works out a pass mark and compares the score against it. The mark is 90 by
 * default. In vip mode it comes from the user-set textSec preference, or, if that is blank, from
 * the exam rules for the record's licence and subject.
 */
package com.evrirel.questionbank.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ScoreDbModel;

import java.util.List;

public class ScoreAdapter extends BaseQuickAdapter<ScoreDbModel, BaseViewHolder> {
    public ScoreAdapter(int layoutResId, List<ScoreDbModel> data) {

        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScoreDbModel item) {

        // The stored value is split at its first space. For "D 12:30", dataTime is "D" and timeStr
        // is "12:30". A value with no space makes indexOf return -1, and substring then throws.
        String dataTime = item.getData().substring(0, item.getData().indexOf(" "));
        String timeStr = item.getData().substring(dataTime.length() + 1, item.getData().length());
        //pass_score  合格标准
        double fen = 90;
        // vipbox equal to "2" selects vip mode. textSec must parse as a number, or parseDouble
        // throws.
        if (SharedPreferencesDB.getInstance(mContext).getPreFerences("vipbox").equals("2")) {//vip模式
            if (!TextUtils.isEmpty(SharedPreferencesDB.getInstance(mContext).getPreFerences("textSec"))) {
                fen = Double.parseDouble(SharedPreferencesDB.getInstance(mContext).
                        getPreFerences("textSec"));
            } else {
                // When no rule exists for this licence and subject, the default of 90 stays.
                if (QuestionBankHelper.getExaminationRules(item.licenceId, item.subjectId) != null) {
                    fen = QuestionBankHelper.getExaminationRules(item.licenceId, item.subjectId).pass_score;
                }
            }
        } else {
            fen = 90;
        }


        //normal:正常
        int normal = 1;
        // The result is -1 below the mark, 0 at it and 1 above it. For example, a score of 85
        // against 90 gives -1.
        double number = item.getScorenum();
        if (number < fen) {
            normal = -1;
        } else if (number == fen) {
            normal = 0;
        } else {
            normal = 1;
        }

        // tv_name is reset to an empty string on every bind.
        holder.setText(R.id.tv_num, item.getScorenum() + "分")
                .setText(R.id.tv_time, "" + dataTime)
                .setText(R.id.tv_day, "" + timeStr)
                .setText(R.id.tv_name, "");
    }
}
