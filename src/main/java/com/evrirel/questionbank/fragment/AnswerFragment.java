/*
 * Shows one question from the shared Configuration.questionList, chosen by the position argument,
 * and lets the user answer it or simply read it. initData fills the title, the letter form of the
 * correct answer, the difficulty, a skill box gated by VIP state and licence id, and a picture or
 * GIF, then builds one row model per option parsed from the question's JSON items. With
 * Configuration.dati set, an earlier answer is restored from the SQLite answer table, or from the
 * in-memory user_answer when the type is 1111. A tap grades types 1 and 3 at once, while type 2
 * collects taps in selAnswerList until the sure button is pressed. A graded answer is written to
 * user_answer, posted on RxBus, stored in the answer table unless one was restored, and a wrong
 * one is added to the wrong table if its question id is not there yet.
 */
package com.evrirel.questionbank.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.net.RetrofitFactory;
import com.evrirel.questionbank.adapter.AnswerAdapter;
import com.evrirel.questionbank.adapter.ReciteAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.BigPictureDialog;
import com.evrirel.questionbank.dialog.UnlockSkillsDialog;
import com.evrirel.questionbank.model.AnswerDbModel;
import com.evrirel.questionbank.model.AnswerModel;
import com.evrirel.questionbank.model.AnswerSelModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.AlxGifHelper;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.ui.PayInfoActivity;
import com.evrirel.questionbank.utils.CompareStringArrayUtil;
import com.evrirel.questionbank.utils.DateUtil;
import com.evrirel.questionbank.utils.GitImageOriginWidthAndHeight;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.evrirel.questionbank.view.RatingBar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AnswerFragment extends BaseFragment {
    /**
     * Holds the answer-table query result only during initData; it is closed before the item click
     * listener is attached.
     */
    private Cursor cursor;
    /**
     * Readable handle from DbManager used for both queries and inserts; the click handlers and
     * saveWrong reopen it if it has been closed before writing.
     */
    private SQLiteDatabase db;
    /**
     * Index into Configuration.questionList, also written to the current column of the answer
     * table, so a restored answer is matched by list position together with type, top type and
     * licence, not by question id.
     */
    private int current;
    /**
     * Written as type_id; the value 1111 makes initData restore from the in-memory user_answer
     * instead of the answer table.
     */
    private int current_type;
    private TextView titleText;
    private RecyclerView listViewTwo;
    private TextView questionTypeText;
    private LinearLayout bottomBox;
    private Button sureBtn;
    private ImageView picImg;

    private GifImageView gifImageView;
    private TextView resultText;
    private RatingBar ratingbar;
    private RecyclerView listView;
    /**
     * Written as toptype_id and used as part of the key when looking up an earlier answer.
     */
    private int toptype;
    /**
     * Set once an earlier answer is restored; while true, both answer handlers skip inserting
     * another answer row.
     */
    private boolean cursor_sig;

    private TextView skillText;
    private TextView analysisText;
    private TextView testText;
    private LinearLayout skillBox;

    /**
     * Read from preferences in initData and written as cartype; 2, 3 and 4 show the skill box, and
     * 2 alone loads images from the app assets.
     */
    int licenceId;

    /**
     * Packs the three ints into the arguments bundle that onCreate reads back; a fragment built
     * without this bundle has null arguments, and onCreate would throw on getInt.
     */
    public static AnswerFragment newInstance(int position, int typeAnswer, int topType) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("typeAnswer", typeAnswer);
        args.putInt("toptype", topType);
        AnswerFragment answerFragment = new AnswerFragment();
        answerFragment.setArguments(args);
        return answerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = getArguments().getInt("position");
        current_type = getArguments().getInt("typeAnswer");
        toptype = getArguments().getInt("toptype");
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_answer;
    }

    @Override
    protected void initView(View view) {

        titleText = (TextView) view.findViewById(R.id.title_text);
        bottomBox = (LinearLayout) view.findViewById(R.id.bottom_box);
        sureBtn = (Button) view.findViewById(R.id.sure_btn);
        picImg = (ImageView) view.findViewById(R.id.pic_img);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        questionTypeText = (TextView) view.findViewById(R.id.question_type_text);
        resultText = (TextView) view.findViewById(R.id.result_text);
        skillText = (TextView) view.findViewById(R.id.skill_text);
        ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);

        // Both fields look up the same id, so listView and listViewTwo are one RecyclerView;
        // whichever adapter initData sets last is the one shown.
        listView = (RecyclerView) view.findViewById(R.id.list_view);
        listViewTwo = (RecyclerView) view.findViewById(R.id.list_view);
        analysisText=view.findViewById(R.id.analysis_text);
        unlockText=view.findViewById(R.id.unlock_text);
        testText=view.findViewById(R.id.test_text);
        skillBox=view.findViewById(R.id.skill_box);
        // Tapping the title posts a clossdis RxBusModel on the default bus.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusModel rxBusModel=new RxBusModel();
                rxBusModel.setMsg("clossdis");
                RxBus.getDefault().post(rxBusModel);
            }
        });

        // Same post for the picture; for image_type 1, initData sets a new listener that opens the
        // large picture, and a view keeps only its last click listener.
        picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBusModel rxBusModel=new RxBusModel();
                rxBusModel.setMsg("clossdis");
                RxBus.getDefault().post(rxBusModel);
            }
        });
    }

    private TextView unlockText;

    @Override
    protected void initData(Context context) {
        licenceId = SharedPreferencesDB.getInstance(getActivity()).getLicenceId();
        testText.setVisibility(View.GONE);
        // VIP users with licence 2, 3 or 4 see the full skill text and no unlock link; any other
        // licence hides the box whatever the VIP state.
        if (SharedPreferencesDB.getInstance(context).isOpenVip()){
            if (licenceId==2||licenceId==3||licenceId==4){
                skillBox.setVisibility(View.VISIBLE);
                unlockText.setVisibility(View.GONE);
                analysisText.setText(Configuration.questionList.get(current).skill);
            }else {
                skillBox.setVisibility(View.GONE);
            }
        }else {
            // Without VIP the unlock link stays visible and the skill text is cut to five
            // characters plus an ellipsis, e.g. an eight-character skill shows its first five then
            // ..., while five characters or fewer are shown whole.
            if (licenceId==2||licenceId==3||licenceId==4){
                skillBox.setVisibility(View.VISIBLE);
                unlockText.setVisibility(View.VISIBLE);
                if(Configuration.questionList.get(current).skill.length()>5){
                    analysisText.setText(Configuration.questionList.get(current).skill.substring(0, 5)+"...");
                }else {
                    analysisText.setText(Configuration.questionList.get(current).skill);
                }
            }else {
                skillBox.setVisibility(View.GONE);
            }
        }

        // The unlock link opens UnlockSkillsDialog; its positive button starts PayInfoActivity
        // with the type extra 3.
        unlockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnlockSkillsDialog unlockSkillsDialog = new UnlockSkillsDialog(getActivity(), R.style.mc_share_dialog_style);
                unlockSkillsDialog.setListener(new UnlockSkillsDialog.DialogClickLisener() {
                    @Override
                    public void positive() {
                        Intent intent=new Intent(getActivity(), PayInfoActivity.class);
                        intent.putExtra("type",3);
                        startActivity(intent);
                    }
                });
                unlockSkillsDialog.show();
            }
        });
        // skillText gets the analysis field, while analysisText above got the skill field.
        skillText.setText(Configuration.questionList.get(current).analysis);

        Gson gson = new Gson();
        final List<AnswerModel> itemsList;
        // Options come from the items JSON after every backslash is removed (the regex matches a
        // single backslash); a null items field gives an empty list, and then no option rows are
        // built anywhere below.
        if (Configuration.questionList.get(current).items != null) {
            String answerStr = Configuration.questionList.get(current).items;
            answerStr = answerStr.replaceAll("\\\\", "");
            itemsList = gson.fromJson(answerStr, new TypeToken<List<AnswerModel>>() {
            }.getType());
        } else {
            itemsList = new ArrayList<>();
        }

        db = DbManager.getIntance(getActivity()).getReadableDatabase();

        // Multiple-choice picks by row position: slot i holds i+1 as a string when chosen, an
        // empty string after being unchosen and null if never tapped; with six slots, only rows 0
        // to 5 can be stored.
        final String[] selAnswerList = new String[6];
        List<AnswerSelModel> answerSelModelList = new ArrayList<>();
        List<AnswerSelModel> reciteList = new ArrayList<>();
        // The title is indented by ten spaces, and each literal backslash-n pair is removed, since
        // String.replace matches text, not a regex.
        titleText.setText("          " + Configuration.questionList.get(current).title.replace("\\n", ""));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        // Repeats the call on the same view, since both fields point to one RecyclerView.
        listViewTwo.setLayoutManager(linearLayoutManager);
        // Turns the comma-separated 1-based option numbers of the correct answer into letters,
        // e.g. "1,3" gives "AC"; values outside 1 to 8 add nothing.
        String[] split = Configuration.questionList.get(current).answer.split(",");
        String ansString = "";
        for (int i = 0; i < split.length; i++) {
            switch (split[i]) {
                case "1":
                    ansString += "A";
                    break;
                case "2":
                    ansString += "B";
                    break;
                case "3":
                    ansString += "C";
                    break;
                case "4":
                    ansString += "D";
                    break;
                case "5":
                    ansString += "E";
                    break;
                case "6":
                    ansString += "F";
                    break;
                case "7":
                    ansString += "G";
                    break;
                case "8":
                    ansString += "H";
                    break;
            }
        }

        resultText.setText("答案：" + ansString);
        ratingbar.setStar(Configuration.questionList.get(current).difficulty);
        // With dati set, the answer area stays hidden until the question is answered or restored;
        // otherwise it shows at once.
        if (Configuration.dati) {
            bottomBox.setVisibility(View.GONE);
        } else {
            bottomBox.setVisibility(View.VISIBLE);
        }
        // Only type 2 keeps the sure button, because types 1 and 3 are graded on the first tap;
        // any other type leaves both the button and the label as they are.
        switch (Configuration.questionList.get(current).question_type) {
            case 1:
                sureBtn.setVisibility(View.GONE);
                questionTypeText.setText("单选");
                break;
            case 2:
                sureBtn.setVisibility(View.VISIBLE);
                questionTypeText.setText("多选");
                break;
            case 3:
                sureBtn.setVisibility(View.GONE);
                questionTypeText.setText("判断");
                break;
        }
        // The adapter holds answerSelModelList, which is still empty here and is filled by the
        // dati branch below before the adapter is attached.
        final AnswerAdapter answerAdapter = new AnswerAdapter(R.layout.item_answer, answerSelModelList);

        // Grades a type 2 answer from the slots collected in selAnswerList by the item click
        // handler.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] answer = Configuration.questionList.get(current).answer.split(",");
                // compareStringArray returns deleteArr and addArr; once null and empty entries are
                // stripped, the choice counts as correct only when both are empty. Copying into a
                // new six-slot array leaves unused slots null, which deleteArrayNull drops.
                Map compareres = CompareStringArrayUtil.compareStringArray(selAnswerList, answer);
                String[] deleteArr = Arrays.asList((Object[]) compareres.get("deleteArr")).toArray(new String[6]);
                deleteArr = deleteArrayNull(deleteArr);
                String[] addArr = Arrays.asList((Object[]) compareres.get("addArr")).toArray(new String[6]);
                addArr = deleteArrayNull(addArr);
                String ansString = "";
                String twoAnsString = "";
                // twoAnsString keeps every slot, nulls included, while ansString keeps only chosen
                // ones; with rows 0 and 2 chosen and the rest untouched they are
                // "1,null,3,null,null,null," and "1,3".
                for (int i = 0; i < selAnswerList.length; i++) {
                    twoAnsString += selAnswerList[i] + ",";
                    if (selAnswerList[i] != null && !"".equals(selAnswerList[i])) {
                        ansString += selAnswerList[i] + ",";
                    }
                }
                // Drops the trailing comma left by the loop.
                if (ansString.length() > 0) {
                    ansString = ansString.substring(0, ansString.length() - 1);
                }
                // With nothing chosen the tap does nothing: no grading, no bus message, no insert.
                if (ansString.length() == 0) {
                    return;
                }
                // Kept on the shared model so the 1111 path can restore it when this page is built
                // again.
                Configuration.questionList.get(current).user_answer = ansString;
                // Posts 121 when both difference arrays are empty and 122 otherwise, each carrying
                // twoAnsString and the question type.
                if (deleteArr.length < 1 && addArr.length < 1) {
                    RxBusModel rxBusModel = new RxBusModel();
                    rxBusModel.setMsg("121");
                    rxBusModel.setUserAnswer(twoAnsString);
                    rxBusModel.setQuestionType(Configuration.questionList.get(current).question_type);
                    RxBus.getDefault().post(rxBusModel);
                } else {
                    RxBusModel rxBusModel = new RxBusModel();
                    rxBusModel.setMsg("122");
                    rxBusModel.setUserAnswer(twoAnsString);
                    rxBusModel.setQuestionType(Configuration.questionList.get(current).question_type);
                    RxBus.getDefault().post(rxBusModel);
                }

                // Marks every row checked, and correct on a match; answer_string joins all six
                // slots, with commons-lang turning null into an empty string, e.g. "1,,3,,,".
                for (int i = 0; i < itemsList.size(); i++) {
                    if (deleteArr.length < 1 && addArr.length < 1) {
                        answerSelModelList.get(i).setCorrect(true);
                    }
                    answerSelModelList.get(i).setAnswer_string(StringUtils.join(selAnswerList, ","));
                    answerSelModelList.get(i).setChecked(true);
                }
                // Stores the joined slots as answer_str unless an earlier answer was restored.
                if (!cursor_sig) {
                    if (!db.isOpen()) {
                        db = DbManager.getIntance(getActivity()).getReadableDatabase();
                    }
                    DbManager.execSQL(db, "insert into answer (current,answer_str,type_id,toptype_id,q_id,cartype) values (" + current + ", '" + StringUtils.join(selAnswerList, ",") + "' ," + current_type + "," + toptype + "," + Configuration.questionList.get(current).question_id + "," + licenceId + ")");
                }
                // A correct answer posts 120; any other result goes to the wrong table through
                // saveWrong.
                if (deleteArr.length < 1 && addArr.length < 1) {
                    RxBusModel rxBusModel = new RxBusModel();
                    rxBusModel.setMsg("120");
                    RxBus.getDefault().post(rxBusModel);
                } else {
                    saveWrong();
                }
                // Shows the answer area, hides the button and redraws the rows with their new
                // flags.
                bottomBox.setVisibility(View.VISIBLE);
                sureBtn.setVisibility(View.GONE);
                answerAdapter.setNewData(answerSelModelList);
            }
        });


        if (Configuration.questionList.get(current).image_type == 1) {
            picImg.setVisibility(View.VISIBLE);
            gifImageView.setVisibility(View.GONE);
            try {
                Bitmap bitmap;

                // Licence 2 reads the image from the app assets; others read it from the img
                // folder under the hot-update path, where a missing file gives null. A missing
                // asset throws instead, and the catch below leaves the view unsized.
                if (licenceId == 2) {
                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(getActivity().getAssets().open(Configuration.questionList.get(current).image_url)));
                } else {
                    bitmap = getLoacalBitmap(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "img" + "/" + Configuration.questionList.get(current).image_url);

                }

                LinearLayout.LayoutParams layoutParamsImage = null;
                // A one-element array, so the anonymous size callback can write the ratio.
                final double[] imageWidthDivideImageHeight = {0};
                // With no local bitmap, Glide loads the image from the server and the size
                // callback below resizes the view once the real size is known.
                if (bitmap == null) {
                    Glide.with(getActivity()).load(RetrofitFactory.serverUrl() + Configuration.questionList.get(current).image_url).into(picImg);
                    GitImageOriginWidthAndHeight.getPicSize(RetrofitFactory.serverUrl() + Configuration.questionList.get(current).image_url, new GitImageOriginWidthAndHeight.OnPicListener() {
                        @Override
                        public void onImageSize(int width, int height) {
                            // Runs when getPicSize reports the server image's size; the ratio is
                            // worked out the same way as for a local bitmap.
                            BigDecimal heightDecimal = new BigDecimal(Double.toString(PhoneUtil.dip2px(height)));
                            BigDecimal widthDecimal = new BigDecimal(Double.toString(PhoneUtil.dip2px(width)));
                            imageWidthDivideImageHeight[0] = widthDecimal.divide(heightDecimal,2,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
                            // The view was sized before the ratio was known; it is sized again
                            // by the same rule as below.
                            LinearLayout.LayoutParams sized = imageWidthDivideImageHeight[0] > 1.5
                                    ? new LinearLayout.LayoutParams(PhoneUtil.getDisplayWidth(getActivity()) - 200, (int) ((PhoneUtil.getDisplayWidth(getActivity()) - 200) / imageWidthDivideImageHeight[0]))
                                    : new LinearLayout.LayoutParams((int) (500 * imageWidthDivideImageHeight[0]), 500);
                            sized.gravity = Gravity.CENTER_HORIZONTAL;
                            sized.topMargin = PhoneUtil.dip2px(14f);
                            picImg.setLayoutParams(sized);
                            // Loads the image again into the newly sized view.
                            Glide.with(getActivity()).load(RetrofitFactory.serverUrl() + Configuration.questionList.get(current).image_url).into(picImg);
                        }
                    });

                } else {
                    // Width over height of the two dip2px values, rounded to two decimals; a zero
                    // height makes divide throw, which the catch absorbs.
                    BigDecimal heightDecimal = new BigDecimal(Double.toString(PhoneUtil.dip2px(bitmap.getHeight())));
                    BigDecimal widthDecimal = new BigDecimal(Double.toString(PhoneUtil.dip2px(bitmap.getWidth())));
                    imageWidthDivideImageHeight[0] = widthDecimal.divide(heightDecimal,2,BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入

                }


                // Ratios above 1.5 take the display width less 200 px and scale the height, e.g.
                // width 1080 and ratio 2.00 give 880 by 440; others are 500 px high and 500 times
                // the ratio wide, e.g. 0.80 gives 400 by 500. For a server image the ratio is
                // still 0 here, so this first pass gives 0 by 500 until the callback resizes it.
                if (imageWidthDivideImageHeight[0] > 1.5) {
                    layoutParamsImage = new LinearLayout.LayoutParams(PhoneUtil.getDisplayWidth(getActivity()) - 200, (int) ((PhoneUtil.getDisplayWidth(getActivity()) - 200) / imageWidthDivideImageHeight[0]));
                } else {
                    layoutParamsImage = new LinearLayout.LayoutParams((int) (500 * imageWidthDivideImageHeight[0]), 500);
                }
                layoutParamsImage.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParamsImage.topMargin = PhoneUtil.dip2px(14f);
                picImg.setLayoutParams(layoutParamsImage);
                picImg.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tapping the picture opens it full width in BigPictureDialog.
            picImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigPic();
                }
            });
        } else if (Configuration.questionList.get(current).image_type == 2) {
            picImg.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            try {
                Bitmap bitmap;
                GifDrawable gifDrawable;
                // Licence 2 takes both the bitmap and the GifDrawable from the assets, others take
                // them from the hot-update folder; the bitmap is used only for its size.
                if (licenceId == 2) {
                    bitmap = BitmapFactory.decodeStream(new BufferedInputStream(getActivity().getAssets().open(Configuration.questionList.get(current).image_url)));
                    gifDrawable = new GifDrawable(getActivity().getAssets(), Configuration.questionList.get(current).image_url);
                } else {
                    bitmap = getLoacalBitmap(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "img" + "/" + Configuration.questionList.get(current).image_url);
                    gifDrawable = new GifDrawable(new File(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "img" + "/" + Configuration.questionList.get(current).image_url));
                }
                // If no bitmap decodes, AlxGifHelper shows the GIF from the server and initData
                // ends here, so nothing below runs for this page.
                if (bitmap == null) {
                    AlxGifHelper.displayImage(RetrofitFactory.serverUrl() + Configuration.questionList.get(current).image_url, gifImageView, new ProgressWheel(getActivity()), new TextView(getActivity()), 0);
                    return;
                } else {
                    // The GIF view is sized from dip2px of the bitmap's width and height, centred,
                    // with the same top margin as the static picture.
                    LinearLayout.LayoutParams layoutParamsImage2 = new LinearLayout.LayoutParams(PhoneUtil.dip2px(bitmap.getWidth()), PhoneUtil.dip2px(bitmap.getHeight()));

                    layoutParamsImage2.gravity = Gravity.CENTER_HORIZONTAL;
                    layoutParamsImage2.topMargin = PhoneUtil.dip2px(14f);
                    gifImageView.setLayoutParams(layoutParamsImage2);
                    gifImageView.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                    gifDrawable.setLoopCount(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigPic();
                }
            });
        } else {
            picImg.setVisibility(View.GONE);
            gifImageView.setVisibility(View.GONE);
        }
        // Without dati the rows only carry current_num and go to a ReciteAdapter; nothing is
        // graded, stored or restored.
        if (!Configuration.dati) {
            sureBtn.setVisibility(View.GONE);
            for (int i = 0; i < itemsList.size(); i++) {
                AnswerSelModel answerSelModel = new AnswerSelModel();
                answerSelModel.setCurrent_num(current);
                reciteList.add(answerSelModel);
            }
            final ReciteAdapter reciteAdapter = new ReciteAdapter(R.layout.item_answer, reciteList);
            listViewTwo.setAdapter(reciteAdapter);
            reciteAdapter.notifyDataSetChanged();
        } else {
            // Looks for an earlier answer to this position with the same type, top type and
            // licence.
            cursor = db.rawQuery("SELECT * FROM answer where type_id =" + current_type + "  and current =" + current + " and toptype_id=" + toptype + " and cartype=" + licenceId, null);
            // A stored row restores the page unless the type is 1111; only the first matching row
            // is read.
            if (cursor.moveToNext() && current_type != 1111) {
                sureBtn.setVisibility(View.GONE);
                cursor_sig = true;
                AnswerDbModel answerDbModel = new AnswerDbModel();
                answerDbModel.setCurrent(cursor.getInt(cursor.getColumnIndex("current")));
                answerDbModel.setCurrent_select(cursor.getString(cursor.getColumnIndex("current_select")));
                answerDbModel.setAnswer_str(cursor.getString(cursor.getColumnIndex("answer_str")));
                Log.i("info", "----------2222---------->" + answerDbModel.toString());
                bottomBox.setVisibility(View.VISIBLE);
                for (int i = 0; i < itemsList.size(); i++) {
                    AnswerSelModel answerSelModel = new AnswerSelModel();
                    answerSelModel.setChecked(true);
                    answerSelModel.setCurrent_num(current);
                    answerSelModel.setAnswer_string(answerDbModel.getAnswer_str());
                    // answer_sel is set on every row when the stored current_select equals the
                    // whole answer string, e.g. "2" and "2".
                    if (Configuration.questionList.get(current).answer.equals(answerDbModel.getCurrent_select())) {
                        answerSelModel.setAnswer_sel(true);
                    }
                    answerSelModelList.add(answerSelModel);
                    Log.i("info", "----------3333---------->" + answerDbModel.toString());
                }
            } else if (current_type == 1111) {
                if (Configuration.questionList.get(current).user_answer != null && !"".equals(Configuration.questionList.get(current).user_answer)) {
                    sureBtn.setVisibility(View.GONE);
                    cursor_sig = true;
                    bottomBox.setVisibility(View.VISIBLE);
                    for (int i = 0; i < itemsList.size(); i++) {
                        AnswerSelModel answerSelModel = new AnswerSelModel();
                        answerSelModel.setChecked(true);
                        answerSelModel.setCurrent_num(current);
                        answerSelModel.setAnswer_string(Configuration.questionList.get(current).user_answer);
                        if (Configuration.questionList.get(current).answer.equals(Configuration.questionList.get(current).user_answer)) {
                            answerSelModel.setAnswer_sel(true);
                        }
                        answerSelModelList.add(answerSelModel);
                    }
                } else {
                    for (int i = 0; i < itemsList.size(); i++) {
                        AnswerSelModel answerSelModel = new AnswerSelModel();
                        answerSelModel.setCurrent_num(current);
                        answerSelModelList.add(answerSelModel);
                    }
                }

            } else {
                for (int i = 0; i < itemsList.size(); i++) {
                    AnswerSelModel answerSelModel = new AnswerSelModel();
                    answerSelModel.setCurrent_num(current);
                    answerSelModelList.add(answerSelModel);
                }
            }
            // Closed before the adapter is attached, because the rows no longer depend on it.
            cursor.close();
            listView.setAdapter(answerAdapter);
            answerAdapter.notifyDataSetChanged();
            answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Log.e("答案", "" + position);
                    // Type 1 falls through to type 3, so both are graded on the first tap.
                    switch (Configuration.questionList.get(current).question_type) {
                        case 1:

                        case 3:
                            QuestionModel questionModel = Configuration.questionList.get(current);
                            // The 0-based row becomes the 1-based option number compared with
                            // answer, e.g. tapping the second row gives "2", which is correct when
                            // answer is "2"; a multi-answer string such as "1,3" never matches
                            // here.
                            position++;
                            questionModel.user_answer = position + "";


                            RxBusModel rxBusModel = new RxBusModel();
                            if (Configuration.questionList.get(current).answer.equals(position + "")) {
                                rxBusModel.setMsg("121");
                            } else {
                                rxBusModel.setMsg("122");
                            }
                            rxBusModel.setUserAnswer(position + "");
                            rxBusModel.setQuestionType(Configuration.questionList.get(current).question_type);
                            RxBus.getDefault().post(rxBusModel);
                            // Every row is marked checked, and correct if the tap was right, but
                            // answer_sel stays only on the tapped row.
                            for (int i = 0; i < itemsList.size(); i++) {
                                Log.i("info", (position - 1) + "<---------1------>" + answerSelModelList.get(i).toString());
                                if (Configuration.questionList.get(current).answer.equals(position + "")) {
                                    answerSelModelList.get(i).setCorrect(true);
                                }
                                answerSelModelList.get(i).setChecked(true);
                                if (i == (position - 1)) {
                                    answerSelModelList.get(i).setAnswer_sel(true);
                                } else {
                                    answerSelModelList.get(i).setAnswer_sel(false);
                                }
                                Log.i("info", (position - 1) + "<-------2-------->" + answerSelModelList.get(i).toString());

                            }
                            // Stores the tapped option number as current_select unless an earlier
                            // answer was restored.
                            if (!cursor_sig) {
                                if (!db.isOpen()) {
                                    db = DbManager.getIntance(getActivity()).getReadableDatabase();
                                }
                                DbManager.execSQL(db, "insert into answer (current,current_select,type_id,toptype_id,q_id,cartype) values (" + current + "," + (position) + "," + current_type + "," + toptype + "," + Configuration.questionList.get(current).question_id + "," + licenceId + ")");
                            }
                            if (Configuration.questionList.get(current).answer.equals(position + "")) {
                                rxBusModel = new RxBusModel();
                                rxBusModel.setMsg("120");
                                RxBus.getDefault().post(rxBusModel);
                            } else {
                                saveWrong();
                            }
                            bottomBox.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            // The row's select_text tag tracks its state; e.g. tapping row 2 first
                            // writes "3" into slot 2 and tags it select, and tapping it again
                            // writes an empty string back.
                            TextView textView = (TextView) view.findViewById(R.id.select_text);
                            if (textView.getTag().equals("select")) {
                                textView.setTag("unSelect");
                                selAnswerList[position] = "";
                                answerSelModelList.get(position).setAnswer_sel(false);
                            } else {
                                textView.setTag("select");
                                selAnswerList[position] = "" + (position + 1);
                                answerSelModelList.get(position).setAnswer_sel(true);
                            }
                            break;
                    }
                    // Redraws the rows after either branch has changed their flags.
                    answerAdapter.setNewData(answerSelModelList);
                }
            });
        }
    }

    /**
     * Shows the question image in BigPictureDialog, with the window width set to the full display
     * width before it is shown.
     */
    private void showBigPic() {
        BigPictureDialog bigPictureDialog = new BigPictureDialog(getActivity(), R.style.mc_dialog_style, Configuration.questionList.get(current).image_url);
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = bigPictureDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        bigPictureDialog.getWindow().setAttributes(p);
        bigPictureDialog.show();
    }

    /**
     * Adds the current question to the wrong table with today's date as yyyy-MM-dd, unless a row
     * with the same q_id already exists, so answering wrong again keeps the first date; the check
     * ignores type and licence.
     */
    private void saveWrong() {
        Cursor wrongCursor = db.rawQuery("select * from wrong where q_id=" + Configuration.questionList.get(current).question_id, null);
        String dateToString = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        if (!wrongCursor.moveToNext()) {
            if (!db.isOpen()) {
                db = DbManager.getIntance(getActivity()).getReadableDatabase();
            }
            DbManager.execSQL(db, "insert into wrong (q_id,date,type_id,toptype_id,cartype) values (" + Configuration.questionList.get(current).question_id + ",'" + dateToString + "'," + current_type + "," + toptype + "," + licenceId + ")");
        }
    }

    /**
     * Returns a copy without null or empty entries, in order, e.g. ["1", null, "", "3"] gives
     * ["1", "3"]. List.remove(Object) drops one match per call and returns false when none is
     * left, which ends each loop.
     */
    private String[] deleteArrayNull(String[] array) {
        List<String> datasetList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            datasetList.add(array[i]);
        }

        while (datasetList.remove(null)) {
            continue;
        }
        while (datasetList.remove("")) {
            continue;
        }
        return datasetList.toArray(new String[datasetList.size()]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Decodes the file at the given path and closes the stream by try-with-resources; a missing or
     * unreadable file returns null, as does data BitmapFactory cannot decode, and callers then
     * load the image from the server.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
