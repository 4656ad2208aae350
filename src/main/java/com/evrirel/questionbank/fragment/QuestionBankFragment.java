/*
 * Hosts a one-page question pager for a single subject and keeps the local cxt_question table in
 * step with the server. initData wires the pager, the RxBus listener and the helper's download
 * callback, then calls updateTiKu. updateTiKu checks whether the table has rows for the stored
 * licence: if it does, upgrade asks the server for changes, and if not, a hint dialog offers a
 * full download. Changed records are written on a background thread by updateQuestions, which then
 * saves the new version. Download progress arrives as ProgressChangeEvent on the main thread, and
 * RxBus messages tied to the activity's class name send success or failure to the main-thread
 * handler.
 */
package com.evrirel.questionbank.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.dialog.HintDialog;
import com.evrirel.questionbank.event.ProgressChangeEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.DownloadListener;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.model.RxBusTwoModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.model.UpgradeQuestionModel;
import com.evrirel.questionbank.net.RetrofitFactory2;
import com.evrirel.questionbank.net.RxBus;
import com.evrirel.questionbank.net.RxUtils;
import com.evrirel.questionbank.utils.GetMapParams;
import com.evrirel.questionbank.utils.PhoneUtil;
import com.evrirel.questionbank.view.TabBarScrollView;
import com.mbg.library.DefaultPositiveRefreshers.PositiveRefresherWithText;
import com.mbg.library.IRefreshListener;
import com.mbg.library.RefreshRelativeLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the subject id and name read from the arguments, plus one database handle shared by the
 * update check and the background writer.
 */
public class QuestionBankFragment extends BaseFragment {

    /**
     * Static, so the selected page outlives one instance and is restored by setCurrentItem in
     * initData; with getCount fixed at 1, onPageSelected can only store 0.
     */
    private static int currentPosition;

    FrameLayout questiontitletextLt;
    LinearLayout backBox;
    Dialog successLoadDialog;
    private ViewPager viewPager;
    protected List<String> tabs = new ArrayList<>();
    private SubPageFragmentAdapter subPageFragmentAdapter;
    private TabBarScrollView subWidget;
    /**
     * When true, the next page selection moves the tab indicator without animation and then clears
     * itself.
     */
    private boolean isInitView = false;
    private TextView titleText;
    private int subject_id;
    private String subject_name;
    /**
     * Created in initData and disposed in onDestroyView, so the RxBus callbacks run only between
     * those two points.
     */
    private Disposable subscribe = null;
    /**
     * The initial value is replaced in initView by the licence stored in shared preferences; the
     * query and the requests read the stored licence directly.
     */
    private int LicenceId = 229;
    private SharedPreferencesDB sharedPreferencesDB;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Cleared when a message with the 404 prefix and this activity's class name arrives.
     */
    private boolean resources=true;
    /**
     * progressBar, text_progress and downLoadDialog are created together by downLoadTiku;
     * onProgressChange checks text_progress for null, so progress events before the first download
     * dialog are ignored.
     */
    private ProgressBar progressBar;
    private TextView text_progress;
    private Dialog downLoadDialog;
    private RefreshRelativeLayout refreshRelativeLayout;
    /**
     * Falls back to subject id 0 and an empty name when the arguments lack the keys, and also
     * copies the name into the shared preferences singleton.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id",0);
            subject_name = getArguments().getString("subject_name","");
            SharedPreferencesDB.getInstance(getActivity()).setSubject_name(subject_name);
        }
        // Registration is what delivers ProgressChangeEvent to onProgressChange; it ends in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The readable database handle is used both for the existence check in updateTiKu and for
        // the deletes, inserts and updates in updateQuestions.
        sharedPreferencesDB = SharedPreferencesDB.getInstance(getActivity());
        sqLiteDatabase = DbManager.getIntance(context).getReadableDatabase();
    }
    @Override
    protected int initLayout() {
        return R.layout.fragment_question_bank;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the RxBus subscription made in initData.
        subscribe.dispose();
    }
    /**
     * Binds the title bar, tab bar and pull-to-refresh box, and replaces LicenceId with the stored
     * licence before anything reads it.
     */
    @Override
    protected void initView(View view) {
        questiontitletextLt = (FrameLayout) view.findViewById(R.id.question_title_textLt);
        backBox = (LinearLayout) view.findViewById(R.id.back_box);
        LicenceId = SharedPreferencesDB.getInstance(getActivity()).getLicenceId();
        titleText = (TextView) view.findViewById(R.id.question_title_text);
        titleText.setText(subject_name);
        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        subWidget = (TabBarScrollView) view.findViewById(R.id.tab_view);
        // The tab bar is configured with an indicator and then hidden, since the adapter supplies
        // only one page.
        subWidget.setTabBoxView(null, PhoneUtil.dip2px(37), PhoneUtil.getDisplayWidth(getActivity()));
        subWidget.setArrowView(getResources().getDrawable(R.mipmap.question_line_black), PhoneUtil.dip2px(3), PhoneUtil.dip2px(120));
        subWidget.setContainArrow(true);
        subWidget.setVisibility(View.GONE);
        // Clears the show-login-dialog flag in shared preferences every time this view is built.
        SharedPreferencesDB.getInstance(getActivity()).setShowLoginDialog(false);
        refreshRelativeLayout = (RefreshRelativeLayout) view.findViewById(R.id.bottom_box);
        // Only the positive (pull-down) direction is enabled, with dragging and without overlay;
        // the negative direction is switched off.
        refreshRelativeLayout.setPositiveRefresher(new PositiveRefresherWithText(false));
        refreshRelativeLayout.setPositiveEnable(true);
        refreshRelativeLayout.setPositiveOverlayUsed(false);
        refreshRelativeLayout.setPositiveDragEnable(true);
        refreshRelativeLayout.setNegativeEnable(false);
        refreshRelativeLayout.addRefreshListener(new IRefreshListener() {
            // Starts the refresh indicator and completes it at once, so a pull only triggers
            // updateTiKu and the indicator does not wait for the network; upgrade calls
            // positiveRefreshComplete again when its request ends.
            @Override
            public void onPositiveRefresh() {
                refreshRelativeLayout.startPositiveRefresh();
                refreshRelativeLayout.positiveRefreshComplete();
                Log.i("info","----------refreshRelativeLayout-----》下载题库");
                updateTiKu();
            }

            @Override
            public void onNegativeRefresh() {

            }
        });
    }

    /**
     * Sets up the RxBus listener, the single-tab pager and the helper callback, then runs the
     * first update check.
     */
    @Override
    protected void initData(Context context) {
        // A message counts only if it equals a fixed prefix plus the hosting activity's local
        // class name. The 150 case posts handler message 1 for a delayed preload. The 160 and 404
        // cases close the download dialog if it is showing and post message 2, and the 404 case
        // also clears resources. Any other message is ignored.
        subscribe = RxBus.getDefault().toObservable(RxBusTwoModel.class).subscribe(new Consumer<RxBusTwoModel>() {
            @Override
            public void accept(RxBusTwoModel itemRxbus) throws Exception {
                if(itemRxbus.getMsg().equals("150"+getActivity().getLocalClassName())){
                    handler.sendEmptyMessage(1);
                }else if(itemRxbus.getMsg().equals("160"+getActivity().getLocalClassName())){
                    if (downLoadDialog.isShowing()) {
                        downLoadDialog.dismiss();
                    }
                    handler.sendEmptyMessage(2);
                }else if(itemRxbus.getMsg().equals("404"+getActivity().getLocalClassName())){
                    resources=false;
                    if (downLoadDialog.isShowing()) {
                        downLoadDialog.dismiss();
                    }
                    handler.sendEmptyMessage(2);
                }
            }
        });
        // A single tab titled with the subject name, matching the adapter's count of 1.
        tabs.add(subject_name);
        // The child fragment manager ties the question page's lifetime to this fragment.
        subPageFragmentAdapter = new SubPageFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(subPageFragmentAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // The stored position is what setCurrentItem restores when the pager is built again.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (isInitView) {
                    subWidget.selectCurrentTabNoAnimation(currentPosition);
                    isInitView = false;
                } else {
                    subWidget.selectCurrentTab(currentPosition);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Restores the static position; with one page this is always 0.
        viewPager.setCurrentItem(currentPosition);


        // Lets QuestionBankHelper start a fresh check of the question bank through this fragment's
        // updateTiKu.
        QuestionBankHelper.setDownloadListener(new DownloadListener() {
            @Override
            public void download() {
                Log.i("info", "----------download-----》下载题库");
                updateTiKu();
            }
        });

        // The first check runs as soon as the data is set up, before any pull-to-refresh.
        updateTiKu();
    }

    /**
     * Decides between an incremental upgrade and a full download by whether any row exists for the
     * stored licence. For example, if licence 5 has rows, the first moveToNext succeeds and
     * upgrade runs; if it has none, the pager resets to page 0 and a hint dialog offers the
     * download.
     */
    private void updateTiKu(){
        Log.i("info","---------------》下载题库");
        //本地已有该驾照的题目则检查更新，否则提示下载
        Cursor cursor = sqLiteDatabase.rawQuery("select distinct subject_id" +
                " from cxt_question where  LICENCE_ID=" + SharedPreferencesDB.getInstance(context).getLicenceId() + " order by subject_id", null);
        // The cursor is closed in both branches before the next step, because upgrade and the
        // dialog path open no further use of it.
        if (cursor.moveToNext()) {
            cursor.close();
            upgrade(context);
        } else {
            cursor.close();
            viewPager.setCurrentItem(0);
            final HintDialog yesNoDialog = new HintDialog(getActivity(), R.style.mc_share_dialog_style, "需要下载新题库才能使用");
            yesNoDialog.setTitle("题库有更新");
            yesNoDialog.setListener(new HintDialog.DialogClickLisener() {
                @Override
                public void positive() {
                    // The progress dialog is shown before the zip download is requested, so
                    // text_progress and progressBar already exist when progress events are
                    // handled.
                    downLoadTiku();
                    QuestionBankHelper.downloadZIP(SharedPreferencesDB.getInstance(getActivity()).getLicenceId(), getActivity());
                }

                // Declining leaves the table empty, so the next pull or helper callback shows this
                // dialog again.
                @Override
                public void negative() {
                }
            });
            Display display = yesNoDialog.getWindow().getWindowManager().getDefaultDisplay();// 获取屏幕宽、高
            android.view.WindowManager.LayoutParams layoutParams = yesNoDialog.getWindow().getAttributes();
            Point point = new Point();
            display.getSize(point);
            // On a display 1080 pixels wide the dialog becomes (int)(1080 * 0.75) = 810 pixels
            // wide.
            layoutParams.width = (int) (point.x * 0.75); // 宽度为屏幕宽度的75%
            yesNoDialog.getWindow().setAttributes(layoutParams);
            yesNoDialog.show();
        }
    }
    /**
     * Builds a new progress dialog on each call and stores its bar and text in fields for
     * onProgressChange; onProgressChange closes it on completion, and the RxBus failure messages
     * close it on failure.
     */
    private void downLoadTiku(){
        downLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.down_tiku_dialog, null);
        progressBar = (ProgressBar) inflate.findViewById(R.id.download_progress);
        text_progress = (TextView) inflate.findViewById(R.id.text_progress);
        TextView text_hint = (TextView) inflate.findViewById(R.id.text_hint);
        // Not cancelable, so the back key cannot hide it while the download is running.
        downLoadDialog.setCancelable(false);
        downLoadDialog.setContentView(inflate);
        Display display = downLoadDialog.getWindow().getWindowManager().getDefaultDisplay();// 获取屏幕宽、高
        android.view.WindowManager.LayoutParams layoutParams = downLoadDialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        layoutParams.width = (int) (point.x * 0.75); // 宽度为屏幕宽度的75%
        downLoadDialog.getWindow().setAttributes(layoutParams);
        downLoadDialog.show();
    }
    /**
     * Bound to the main looper so the RxBus consumer, whatever thread it runs on, reaches the UI
     * through here. Message 1 waits 300 ms, then preloads through QuestionBankHelper and dismisses
     * the helper's loading dialog if there is one. Message 2 shows the download-failed toast.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QuestionBankHelper.preLoad(getContext());
                        if(QuestionBankHelper.loadingDialog!=null){
                            QuestionBankHelper.loadingDialog.dismiss();
                        }
                    }
                },300);
            }else if(msg.what==2){
                Toast.makeText(getActivity(), "下载失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Sends the stored city, province, licence and the version last saved for that licence. The
     * response may carry exam templates and a list of changed questions, and each part is checked
     * before use.
     */
    protected void upgrade(final Context context) {

        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
        int licence_id = sharedPreferencesDB.getLicenceId();
        String version;
        // The version is read per licence and is the value updateQuestions saved after the last
        // applied change list.
        version = sharedPreferencesDB.getTiKuUpdateVersion(licence_id);

        int province_id = sharedPreferencesDB.getProvinceId();
        int city_id = sharedPreferencesDB.getCityId();
        final Map<String, String> params = new HashMap<>();
        params.put("city_id", String.valueOf(city_id));
        params.put("licence_id", String.valueOf(licence_id));
        params.put("province_id", String.valueOf(province_id));
        params.put("version", version);
        // Both the success and error consumers first end the pull-to-refresh state, whichever way
        // the call finishes.
        RxUtils.wrapRestCall(RetrofitFactory2.INSTANCE.getRetrofit()
                .upgrade(GetMapParams.getTiKuHeaderMap(params, context), params)).subscribe(new Consumer<UpgradeModel>() {
            @Override
            public void accept(UpgradeModel upgradeModel) throws Exception {
                refreshRelativeLayout.positiveRefreshComplete();
                if (upgradeModel != null) {
                    // Templates replace the helper's list only when the response has at least one,
                    // so an empty or missing list keeps the previous rules.
                    if (upgradeModel.template_list != null && upgradeModel.template_list.size() > 0) {
                        QuestionBankHelper.examinationRulesModelList = upgradeModel.template_list;
                    }
                    // Changes are written on a new plain thread so the SQL loop does not block the
                    // thread running this consumer.
                    if (upgradeModel.list != null&&upgradeModel.list.size()>0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateQuestions(upgradeModel, licence_id);
                            }
                        }).start();

                    } else {
                        // With no changed records, a toast says the bank is current and preload
                        // runs straight away on this thread.
                        Toast.makeText(context, "已更新到最新题库", Toast.LENGTH_SHORT).show();
                        QuestionBankHelper.preLoad(context);

                    }
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                refreshRelativeLayout.positiveRefreshComplete();
                // When the stored app id is 0, the template list is reset to an empty, non-null
                // list after a failed request.
                if (SharedPreferencesDB.getInstance(getActivity()).getAppid()==0) {
                    QuestionBankHelper.examinationRulesModelList = new ArrayList<>();
                }
                // Only host-resolution failures get a toast; any other error ends silently once
                // the refresh is completed.
                if (throwable.toString().contains("java.net.UnknownHostException")) {

                    Toast.makeText(context, "网络不好", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(Object value) {
        // Doubles each single quote, so it's becomes it''s. String.valueOf turns a null field into
        // the four letters null rather than SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Runs on the worker thread started by upgrade and applies records in list order. Deleted
     * records remove their row, unknown ids are inserted, and known ids have every column
     * rewritten except question_id and subject_id. After the loop it preloads the helper and saves
     * the version. An exception in the loop skips both, so the old version stays stored.
     */
    private void updateQuestions(UpgradeModel upgradeModel, int licence_id) {
        SharedPreferencesDB sharedPreferencesDB = SharedPreferencesDB.getInstance(context);

        ArrayList<QuestionModel> list = new ArrayList<>();
        // One cursor is reused across iterations: it is closed before each new query and again in
        // finally, including when an exec throws.
        Cursor cursor = null;
        try {
            for (int i = 0; i < upgradeModel.list.size(); i++) {
                UpgradeQuestionModel model = upgradeModel.list.get(i);
                if (model.is_deleted == 1) {//删除题目
                    // A delete needs no existence check, and continue skips the cursor entirely
                    // for this record.
                    sqLiteDatabase.execSQL("DELETE FROM cxt_question where question_id="+model.question_id);
                    continue;
                }

                if (cursor != null) {
                    cursor.close();
                }
                // The existence check matches on question_id alone, whatever the licence.
                cursor = sqLiteDatabase.rawQuery("select * from cxt_question where question_id=" + model.question_id, null);
                if (!cursor.moveToNext()) {//数据库无数据则插入

                    // items is serialised to JSON with Gson before escaping, because the column
                    // holds text; numeric fields are concatenated without quotes.
                    DbManager.execSQL(sqLiteDatabase,
                            "insert into cxt_question (question_id,question_type,title,items,image_url,image_type,answer," +
                                    "analysis,skill,difficulty,tags,licence_id,sub_chapter_id,sub_chapter_name,chapter_id,chapter_name," +
                                    "course_id,course_name,sort,province_id,city_id,subject_id) values (" + model.question_id + "," + model.question_type + "," +
                                    "'" + escapeSql(model.title) + "','" + escapeSql(new Gson().toJson(model.items)) + "','" + escapeSql(model.image_url) + "'," + model.image_type + "," +
                                    "'" + escapeSql(model.answer) + "','" + escapeSql(model.analysis) + "','" + escapeSql(model.skill) + "'," + model.difficulty + "," +
                                    "'" + escapeSql(model.tags) + "'," + model.licence_id + "," + model.sub_chapter_id + ",'" + escapeSql(model.sub_chapter_name) + "'," +
                                    model.chapter_id + ",'" + escapeSql(model.chapter_name) + "'," + model.course_id + ",'" + escapeSql(model.course_name) + "'," +
                                    model.sort + "," + model.province_id + "," + model.city_id + "," +
                                    model.subject_id + ")");

                    // Mirrors the inserted record into a QuestionModel marked isUpdate and adds it
                    // to list.
                    QuestionModel questionModel = new QuestionModel();
                    questionModel.chapter_id = model.chapter_id;
                    questionModel.question_id = model.question_id;
                    questionModel.city_id = model.city_id;
                    questionModel.province_id = model.province_id;
                    questionModel.sort = model.sort;
                    questionModel.sub_chapter_name = model.sub_chapter_name;
                    questionModel.sub_chapter_id = model.sub_chapter_id;
                    questionModel.tags = model.tags;
                    questionModel.cover_img = model.cover_img;
                    questionModel.analysis = model.analysis;
                    questionModel.answer = model.answer;
                    questionModel.course_id = model.course_id;
                    questionModel.course_name = model.course_name;
                    questionModel.difficulty = model.difficulty;
                    questionModel.image_type = model.image_type;
                    questionModel.image_url = model.image_url;
                    questionModel.chapter_name = model.chapter_name;
                    questionModel.subject_id = model.subject_id;
                    questionModel.skill = model.skill;
                    questionModel.question_type = model.question_type;
                    questionModel.licence_id = model.licence_id;
                    questionModel.title = model.title;
                    questionModel.itemList = model.items;
                    questionModel.isUpdate = true;
                    list.add(questionModel);
                } else {//update 数据
                    StringBuilder builder = new StringBuilder("update  cxt_question set ");
                    builder.append("question_type=").append(model.question_type).append(",")
                            .append("title='").append(escapeSql(model.title)).append("',")
                            .append("items='").append(escapeSql(new Gson().toJson(model.items))).append("',")
                            .append("image_url='").append(escapeSql(model.image_url)).append("',")
                            .append("image_type=").append(model.image_type).append(",")
                            .append("answer='").append(escapeSql(model.answer)).append("',")
                            .append("analysis='").append(escapeSql(model.analysis)).append("',")
                            .append("skill='").append(escapeSql(model.skill)).append("',")
                            .append("difficulty=").append(model.difficulty).append(",")
                            .append("tags='").append(escapeSql(model.tags)).append("',")
                            .append("licence_id=").append(model.licence_id).append(",")
                            .append("sub_chapter_id=").append(model.sub_chapter_id).append(",")
                            .append("sub_chapter_name='").append(escapeSql(model.sub_chapter_name)).append("',")
                            .append("chapter_id=").append(model.chapter_id).append(",")
                            .append("chapter_name='").append(escapeSql(model.chapter_name)).append("',")
                            .append("course_id=").append(model.course_id).append(",")
                            .append("course_name='").append(escapeSql(model.course_name)).append("',")
                            .append("sort=").append(model.sort).append(",")
                            .append("province_id=").append(model.province_id).append(",")
                            .append("city_id=").append(model.city_id);
                    // The where clause keys on question_id, so the update hits the same rows the
                    // existence query matched.
                    builder.append(" where question_id=").append(model.question_id);
                    DbManager.execSQL(sqLiteDatabase, builder.toString());
                    // Same field mapping as in the insert branch.
                    QuestionModel questionModel = new QuestionModel();
                    questionModel.chapter_id = model.chapter_id;
                    questionModel.question_id = model.question_id;
                    questionModel.city_id = model.city_id;
                    questionModel.province_id = model.province_id;
                    questionModel.sort = model.sort;
                    questionModel.sub_chapter_name = model.sub_chapter_name;
                    questionModel.sub_chapter_id = model.sub_chapter_id;
                    questionModel.tags = model.tags;
                    questionModel.cover_img = model.cover_img;
                    questionModel.analysis = model.analysis;
                    questionModel.answer = model.answer;
                    questionModel.course_id = model.course_id;
                    questionModel.course_name = model.course_name;
                    questionModel.difficulty = model.difficulty;
                    questionModel.image_type = model.image_type;
                    questionModel.image_url = model.image_url;
                    questionModel.chapter_name = model.chapter_name;
                    questionModel.subject_id = model.subject_id;
                    questionModel.skill = model.skill;
                    questionModel.question_type = model.question_type;
                    questionModel.licence_id = model.licence_id;
                    questionModel.title = model.title;
                    questionModel.itemList = model.items;
                    questionModel.isUpdate = true;
                }
            }
            // Preload runs only after every write, so the helper reads the updated table.
            QuestionBankHelper.preLoad(context);
            // The version is saved under the licence the upgrade was asked for, even if the
            // licence changed while this thread ran.
            sharedPreferencesDB.setTiKuUpdateVersion(licence_id, upgradeModel.version);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /************************************      以下为下载完成后关闭下载dialog并弹出成功框     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressChangeEvent event) {
        // Runs on the main thread through EventBus. The text shows the raw current value with a
        // percent sign, while the bar gets current over total scaled to 100. For example, 30 of 60
        // shows 30% but sets the bar to 50. With current 0 and total 0 the division gives NaN,
        // which the int cast turns into 0.
        if(event!=null&&text_progress!=null){
            Log.e("test","收到event"+event.current);
                text_progress.setText(event.current+"%");
                progressBar.setProgress((int) (((double) event.current / (double) event.total) * 100));
            // Completion means current equals a non-zero total. After 500 ms the dialog closes,
            // the helper's licence-change flag is cleared, and the success dialog appears only
            // while an activity is still attached.
            if(event.current==event.total&&event.current!=0) {
                // new Handler() binds to the current looper, which is the main one under
                // ThreadMode.MAIN.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downLoadDialog.dismiss();
                        QuestionBankHelper.LICENCE_CHANGE = false;
                        if (getActivity() != null) {
                            ShowSuccess();
                        }
                    }
                }, 500L);
            }
        }
    }

    /**
     * Shows a cancelable confirmation dialog at 75% of the display width. Pressing OK dismisses it
     * and reopens the helper's loading dialog if it exists, the same dialog that handler message 1
     * dismisses.
     */
    private void ShowSuccess(){
        successLoadDialog = new Dialog(getActivity(), R.style.mc_share_dialog_style);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_down_success, null);
        Button btn = (Button) inflate.findViewById(R.id.ok_btn);
        successLoadDialog.setCancelable(true);
        successLoadDialog.setContentView(inflate);
        Display display = successLoadDialog.getWindow().getWindowManager().getDefaultDisplay();// 获取屏幕宽、高
        android.view.WindowManager.LayoutParams layoutParams = successLoadDialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        layoutParams.width = (int) (point.x * 0.75); // 宽度为屏幕宽度的75%
        successLoadDialog.getWindow().setAttributes(layoutParams);
        successLoadDialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successLoadDialog.dismiss();
                if(QuestionBankHelper.loadingDialog!=null){
                    QuestionBankHelper.loadingDialog.show();
                }
            }
        });
    }
    /**
     * Supplies the pager's only page: a QuestionFragment given the subject id as subjectType and
     * its position.
     */
    public class SubPageFragmentAdapter extends FragmentStatePagerAdapter {
        public SubPageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            Fragment questionFragment = new QuestionFragment();
            bundle.putInt("subjectType",subject_id);
            bundle.putInt("position", position);
            questionFragment.setArguments(bundle);
            return questionFragment;
        }

        /**
         * The empty body skips FragmentStatePagerAdapter's removal and state saving for pages the
         * pager releases.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * Fixed at one page, matching the single entry in tabs.
         */
        @Override
        public int getCount() {
            return 1;
        }
    }
}
