/*
 * Shows the answer options of one question in recite mode, where the right answer is revealed
 * straight away. For each row, convert looks up the question in the shared
 * Configuration.questionList by the item's current_num and parses its JSON items into AnswerModel
 * options. It then takes the option at the row's position. Options whose sign appears in the
 * question's answer get the correct image. Wrong options of a multiple-choice question get the
 * error image, and any other option falls back to a plain lettered circle drawn by normal.
 */
package com.evrirel.questionbank.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.model.AnswerModel;
import com.evrirel.questionbank.model.AnswerSelModel;

import java.util.List;

public class ReciteAdapter extends BaseQuickAdapter<AnswerSelModel, BaseViewHolder> {

    /**
     * These hold the row bound most recently. normal reads its resources through baseViewHolder,
     * so convert must set that field before normal is called.
     */
    TextView selectText;
    TextView selectTitleText;
    BaseViewHolder baseViewHolder;

    public ReciteAdapter(int layoutResId, List<AnswerSelModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnswerSelModel item) {
        selectText = (TextView) helper.getView(R.id.select_text);
        selectTitleText = (TextView) helper.getView(R.id.select_title_text);
        baseViewHolder = helper;

        //题目A,B,C,D,E选项
        String jsonString = Configuration.questionList.get(item.getCurrent_num()).items;
        Gson gson = new Gson();
        // Backslashes are removed before parsing so that escaped quotes in the stored JSON become
        // plain quotes Gson can read.
        jsonString = jsonString.replaceAll("\\\\", "");
        List<AnswerModel> items_list = gson.fromJson(jsonString, new TypeToken<List<AnswerModel>>() {
        }.getType());
        // The row position indexes the parsed options, so this adapter must not hold more rows
        // than the question has options.
        selectTitleText.setText(items_list.get(helper.getPosition()).item_title);
        //1单选 2多选 3判断
        if (Configuration.questionList.get(item.getCurrent_num()).answer.contains("" + items_list.get(helper.getPosition()).sign)) {//正确答案
            selectText.setBackgroundResource(R.mipmap.big_correct_img);
            selectText.setText("");
            selectText.setTextColor(helper.itemView.getResources().getColorStateList(R.color.color_green));
        } else {//非正确答案
            // Only multiple-choice questions mark wrong options red. For types 1 and 3, the wrong
            // options just show their letter.
            if (Configuration.questionList.get(item.getCurrent_num()).question_type == 2) {//多选
                selectText.setBackgroundResource(R.mipmap.big_error_img);
                selectText.setText("");
                selectText.setTextColor(helper.itemView.getResources().getColorStateList(R.color.color_red));
            } else {
                normal(helper.getPosition(), selectText);
            }

        }


    }


    //0->A;1->B;2->C;3->D;4->E
    private void normal(int position, TextView selectText) {
        // Positions 0 to 4 map to A to E. A position past 4 leaves the text as it was, but the
        // background and color are still reset below.
        switch (position) {
            case 0:
                selectText.setText("A");
                break;
            case 1:
                selectText.setText("B");
                break;
            case 2:
                selectText.setText("C");
                break;
            case 3:
                selectText.setText("D");
                break;
            case 4:
                selectText.setText("E");
                break;
        }
        selectText.setBackgroundResource(R.mipmap.circle_white_img);
        selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.text_color1));
    }

}
