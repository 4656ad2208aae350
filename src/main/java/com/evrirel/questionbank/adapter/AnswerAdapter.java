/*
 * Renders each answer option of the current question as a row with a letter badge and the option
 * text, marked correct, wrong, selected or neutral. convert finds the question through the item's
 * current_num in the shared Configuration.questionList, parses that question's items JSON into
 * AnswerModel options and picks one by row position. Types 1 and 3 compare the stored answer with
 * the 1-based row number, while type 2 splits the answer and the user's picks on commas and
 * compares them through CompareStringArrayUtil. The private normal helper draws the plain lettered
 * circle and runs at the start of every bind.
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
import com.evrirel.questionbank.utils.CompareStringArrayUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AnswerAdapter extends BaseQuickAdapter<AnswerSelModel, BaseViewHolder> {

    /**
     * These hold the views of the row bound most recently; convert overwrites all three on each
     * call, and normal reads baseViewHolder for its colours, so they only mean something during a
     * bind.
     */
    TextView selectText;
    TextView selectTitleText;
    BaseViewHolder baseViewHolder;

    public AnswerAdapter(int layoutResId, List<AnswerSelModel> data) {
        super(layoutResId, data);
    }

    /**
     * Binds one option row, where the holder's position is the option index, so row 0 is option A
     * and its answer value is "1".
     */
    @Override
    protected void convert(BaseViewHolder helper, final AnswerSelModel item) {
        selectText = (TextView) helper.getView(R.id.select_text);
        selectTitleText = (TextView) helper.getView(R.id.select_title_text);
        baseViewHolder = helper;
        // Every row is first reset to its neutral letter and circle, and enabled. A recycled row
        // therefore drops any earlier mark or lock unless a branch below sets one again.
        normal(helper.getPosition(), selectText);
        helper.itemView.setEnabled(true);
        // Backslashes are stripped from the stored items string before Gson parses it, and the
        // option list is parsed again for every row bound; the row position indexes this list, so
        // the list must have at least as many options as the adapter has rows.
        List<AnswerModel> answerList = new Gson().fromJson(Configuration.questionList.get(item.getCurrent_num()).items.replaceAll("\\\\", ""), new TypeToken<List<AnswerModel>>() {
        }.getType());
        selectTitleText.setText(answerList.get(helper.getPosition()).item_title);
        switch (Configuration.questionList.get(item.getCurrent_num()).question_type) {
            case 1:
            case 3:
                // For single-answer types the stored answer is the 1-based option number as text,
                // e.g. answer "3" matches position 2 (option C); when answer_sel is set on that
                // row it gets the green tick and is locked.
                if (item.isAnswer_sel() && Configuration.questionList.get(item.getCurrent_num()).answer.equals(helper.getPosition() + 1 + "")) {
                    helper.itemView.setEnabled(false);
                    selectText.setBackgroundResource(R.mipmap.big_correct_img);
                    selectText.setText("");
                    selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_green));
                } else {
                    // Once the question is checked every row is locked; the right option gets the
                    // tick, and any other row gets the error mark only when the item is not
                    // flagged correct.
                    if (item.isChecked()) {
                        helper.itemView.setEnabled(false);
                        if (Configuration.questionList.get(item.getCurrent_num()).answer.equals(helper.getPosition() + 1 + "")) {
                            selectText.setBackgroundResource(R.mipmap.big_correct_img);
                            selectText.setText("");
                            selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_green));
                        } else {
                            if (item.isCorrect()) {
                                // Returning here leaves the row with the neutral letter and circle
                                // that normal drew at the start.
                                return;
                            } else {
                                selectText.setBackgroundResource(R.mipmap.big_error_img);
                                selectText.setText("");
                                selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_red));
                            }
                        }
                    }
                }
                break;
            case 2:
                // Multiple-choice rows are locked once the question is checked, so taps no longer
                // change the picks.
                if (item.isChecked()) {
                    helper.itemView.setEnabled(false);
                    // When the whole answer was right, each option whose sign occurs in the answer
                    // string gets the tick and the rest keep their reset look; the early return
                    // skips the comparison below. The contains call is a substring test on the raw
                    // text, e.g. sign 1 is found in "1,3".
                    if (item.isCorrect()) {
                        if (Configuration.questionList.get(item.getCurrent_num()).answer.contains(answerList.get(helper.getPosition()).sign + "")) {
                            selectText.setBackgroundResource(R.mipmap.big_correct_img);
                            selectText.setText("");
                            selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_green));
                        } else {
                            if (Configuration.questionList.get(item.getCurrent_num()).question_type == 2) {

                            } else {
                                normal(helper.getPosition(), selectText);
                            }
                        }
                        return;
                    }
                    String[] answerArr = Configuration.questionList.get(item.getCurrent_num()).answer.split(",");
                    // With no recorded picks there is nothing to compare, so the row stays locked
                    // with its neutral look.
                    if (item.getAnswer_string() == null) {
                        return;
                    }
                    // Picks and answer are both comma-separated option numbers, e.g. picks "1,2"
                    // against answer "1,3".
                    String[] selectedArr = item.getAnswer_string().split(",");
                    // The result is read only through the keys "deleteArr" and "addArr", which the
                    // two loops below use.
                    Map<String, String[]> compareResult = CompareStringArrayUtil.compareStringArray(selectedArr, answerArr);
                    System.out.println("deleteArr: " + Arrays.asList(compareResult.get("deleteArr")));
                    System.out.println("addArr: " + Arrays.asList(compareResult.get("addArr")));
                    //提交答案本题是否回答正确
                    if (Configuration.questionList.get(item.getCurrent_num()).answer.contains(answerList.get(helper.getPosition()).sign + "")) {
                        selectText.setBackgroundResource(R.mipmap.big_correct_img);
                        selectText.setText("");
                        selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_green));
                    } else {
                        // Only an option the user picked gets the error mark.
                        if (Arrays.asList(selectedArr).contains((helper.getPosition() + 1) + "")) {
                            selectText.setBackgroundResource(R.mipmap.big_error_img);
                            selectText.setText("");
                            selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_red));
                        } else {
                            normal(helper.getPosition(), selectText);
                        }
                    }
                    //标记错误答案
                    for (int i = 0; i < Arrays.asList(compareResult.get("deleteArr")).size(); i++) {
                        if (Arrays.asList(compareResult.get("deleteArr")).get(i).equals("") || Arrays.asList(compareResult.get("deleteArr")).get(i) == null) {
                            return;
                        }
                        if (((helper.getPosition() + 1) + "").equals(Arrays.asList(compareResult.get("deleteArr")).get(i))) {
                            selectText.setBackgroundResource(R.mipmap.big_error_img);
                            selectText.setText("");
                            selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_red));
                        }
                    }
                    //标记正确答案
                    for (int i = 0; i < Arrays.asList(compareResult.get("addArr")).size(); i++) {
                        if (Arrays.asList(compareResult.get("addArr")).get(i).equals("") || Arrays.asList(compareResult.get("addArr")).get(i) == null) {
                            return;
                        }
                        if (((helper.getPosition() + 1) + "").equals(Arrays.asList(compareResult.get("addArr")).get(i))) {
                            selectText.setBackgroundResource(R.mipmap.correct_bg);
                            selectText.setTextSize(15);
                            switch (Arrays.asList(compareResult.get("addArr")).get(i)) {
                                case "1":
                                    selectText.setText("A");
                                    break;
                                case "2":
                                    selectText.setText("B");
                                    break;
                                case "3":
                                    selectText.setText("C");
                                    break;
                                case "4":
                                    selectText.setText("D");
                                    break;
                                case "5":
                                    selectText.setText("E");
                                    break;
                                case "6":
                                    selectText.setText("F");
                                    break;
                                case "7":
                                    selectText.setText("G");
                                    break;
                                case "8":
                                    selectText.setText("H");
                                    break;
                            }
                            selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_white));
                        }
                    }
                } else {
                    // Before checking, answer_sel marks a row the user picked, shown as the blue
                    // badge with a white letter; unpicked rows show the white circle.
                    if (item.isAnswer_sel()) {
                        selectText.setBackgroundResource(R.mipmap.bule_sel);
                        selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.color_white));
                    } else {
                        //画容器
                        selectText.setBackgroundResource(R.mipmap.circle_white_img);
                        selectText.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.text_color1));
                    }
                }
                break;
        }
    }

    /**
     * Maps positions 0 to 7 onto the letters A to H and always resets the circle and text colour;
     * at position 8 or above the text keeps whatever the view held. It reads baseViewHolder, so
     * convert has to set that field first.
     */
    private void normal(int pos, TextView text) {
        //画容器
        switch (pos) {
            case 0:
                text.setText("A");
                break;
            case 1:
                text.setText("B");
                break;
            case 2:
                text.setText("C");
                break;
            case 3:
                text.setText("D");
                break;
            case 4:
                text.setText("E");
                break;
            case 5:
                text.setText("F");
                break;
            case 6:
                text.setText("G");
                break;
            case 7:
                text.setText("H");
                break;
        }
        text.setBackgroundResource(R.mipmap.circle_white_img);
        text.setTextColor(baseViewHolder.itemView.getResources().getColorStateList(R.color.text_color1));
    }
}
