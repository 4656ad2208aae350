/*
 * Shows a study-category screen with a rounded, auto-playing image banner, a list of subjects that
 * each offer study and exam actions, and an entry to a mixed-question practice. onCreateView reads
 * the rule and user models, builds the views, registers with EventBus and requests the banner.
 * initView also requests the subject list and checks the local sub_score table for an exam result
 * not yet uploaded. Requests go through ProjectPresenter, and the ProjectView callbacks fill the
 * adapter, set up the banner, or open the player after a study check-in. The subject_id field
 * carries the tapped subject from the list click to newRecordLimit, the photo-collection dialog
 * and onFaceSuccess.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.bean.VerifyWhereUtil;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.ClassifyAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.ProjectPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.ProjectView;
import cn.com.brivonia.gonglushigong.util.Constant;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.GlideUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.ui.QuestionBankActivity;
import com.evrirel.questionbank.ui.WebActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyClassifyMainFragment extends BaseFragment<ProjectPresenter> implements ProjectView {

    /**
     * Image carousel at the top of the screen; it is only set up once banner data reaches
     * onGetBannerSuccess.
     */
    private Banner exam_img;
    private ListView listView;

    private ClassifyAdapter adapter;

    private Context mContext;

    /**
     * Tapping this row opens the question bank for the fixed subject 211 with its practice title,
     * without any login or payment check.
     */
    private LinearLayout ll_zhlx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_classify_main, container, false);
        // mContext is assigned here and used by every later call, so it must be set before
        // initView runs; ruleModel supplies the face-check and duration rules read in startVerify
        // and onFaceSuccess.
        ruleModel = RuleModel.getRule(mContext = getActivity());
        userModel = UserModel.getUserModel(mContext);
        initView(view);
        // Undone only in onDestroy, so a view made again for the same fragment does not register
        // twice.
        if (!EventBus.getDefault().isRegistered(StudyClassifyMainFragment.this)) {
            EventBus.getDefault().register(StudyClassifyMainFragment.this);
        }
        // Requested after initView so exam_img is already found when the banner result is applied.
        getBanner(105);
        return view;
    }

    /**
     * The same parameter map is passed to GetMapParams.getHeaderMap, so the headers are derived
     * from exactly the parameters sent; the licence id here comes from the stored user, unlike the
     * fixed 229 used elsewhere.
     */
    private void getBanner(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id+"");
        map.put("licence_id", UserModel.getLicenceId(mContext)+"");

        presenter.getTitleBanner(map, GetMapParams.getHeaderMap(map,mContext));
    }

    @Override
    public ProjectPresenter createPresenter() {
        return new ProjectPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView, ending event delivery when the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(StudyClassifyMainFragment.this);
    }


    /**
     * Runs on the main thread; a null event is ignored and only message 2 acts, clearing the
     * stored user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        if (messageEvent==null){
            return;
        }
        if (messageEvent.message==2){
            UserModel.cleanUserInfo(getActivity() );
        }
    }

    /**
     * Asks for the subject list under the fixed licence id 229; the list is shown in
     * onGetProjectSuccess.
     */
    private void getProjects() {
        Map<String, String> requestModel = new HashMap<>();
        requestModel.put("licence_id",229+"");
        presenter.getProjects(requestModel, GetMapParams.getHeaderMap(requestModel,mContext));
    }

    private void initView(View view) {
        exam_img = view.findViewById(R.id.exam_img);
        listView = view.findViewById(R.id.list_view);
        ll_zhlx = view.findViewById(R.id.ll_zhlx);
        ll_zhlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("subject_id",211);
                bundle.putString("subject_name","综合试题练习");
                UIManager.turnToAct(getActivity(), QuestionBankActivity.class,bundle);

            }
        });

        adapter = new ClassifyAdapter(getActivity());
        listView.setAdapter(adapter);

        adapter.setOnClickListener(new ClassifyAdapter.OnClickListener() {
            @Override
            public void study(int subject_id, String subject_name) {
                // Kept in the field because the check-in, photo-collection and face-result steps
                // run later and read the subject from there.
                StudyClassifyMainFragment.this.subject_id = subject_id;
                // Only a logged-in user whose freshly reloaded is_pay is at least 2 goes through
                // verification; for example is_pay 1, or no login at all, opens the player
                // directly with no check-in.
                if (PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false)) {
                    userModel = UserModel.getUserModel(mContext);
                    if (userModel.getIs_pay()>=2) {
                        startVerify(ruleModel.getStart(),subject_id);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("subject_id",subject_id);
                        bundle.putInt("licence_id",229);
                        UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("subject_id",subject_id);
                    bundle.putInt("licence_id",229);
                    UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
                }
            }

            @Override
            public void exam(int subject_id, String subject_name) {
                Bundle bundle = new Bundle();
                bundle.putInt("subject_id",subject_id);
                bundle.putString("subject_name",subject_name);
                UIManager.turnToAct(getActivity(), QuestionBankActivity.class,bundle);
            }
        });

        // Requested before the database check, so the early return below cannot skip loading the
        // list.
        getProjects();

        // Only the first row with is_put 2 for licence 229 is examined; with no such row the
        // method returns and the finally block still closes the cursor.
        SQLiteDatabase db = DbManager.getIntance(mContext).getReadableDatabase();
        try {
            cursor= db.rawQuery("select * from sub_score where is_put= 2 and licence_id =229",null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // This local subject_id hides the field, so the upload uses the stored row's subject,
            // not the one last tapped in the list.
            int subject_id= cursor.getInt(cursor.getColumnIndex("subject_id"));
            double score = cursor.getDouble(cursor.getColumnIndex("score_num"));
            int is_pass = cursor.getInt(cursor.getColumnIndex("is_pass"));
            int start_time =cursor.getInt(cursor.getColumnIndex("start_time"));
            int end_time = cursor.getInt(cursor.getColumnIndex("end_time"));
            String answerRecord = cursor.getString(cursor.getColumnIndex("answerRecord"));
            // The reminder appears only when a listener is registered; its single button dismisses
            // the dialog and passes the stored score, pass flag, times and answer record, with
            // false as the last argument.
            if (QuestionBankHelper.examCallBackListener!=null ) {
                new SYDialog.Builder(mContext)
                        .setTitle("提示")
                        .setContent("有未上传的考试成绩，会影响生成证书，请立即上传！")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                                QuestionBankHelper.examCallBackListener.subjectExam( 229,subject_id, score,  is_pass,  start_time, end_time,  answerRecord,false);
                            }
                        }).show();
            }
        }catch (Exception e ){
            LogUtil.log("----》查询异常");
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Held as a field but opened and closed entirely within initView.
     */
    private Cursor cursor = null;

    private UserModel userModel;

    /**
     * 开始认证
     */
    private void startVerify(int start,int subject_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("subject_id",subject_id);
        // A rule start of 1 demands a face check; any other value checks in straight away with
        // verify type 0 and no photo. With start 1, a user already collected goes to face
        // detection as type 1, otherwise the rule's is_collection decides between offering photo
        // collection and a toast. The bundle is only used in the face-detection branch.
        if (start != 1) {//无需人脸认证
            newRecordLimit(0, "");
        } else {//需要人脸认证
            // The user model is reloaded here so a collection made since the screen opened is
            // seen.
            if (UserModel.getUserModel(mContext).getIs_collection() == 1) {
                bundle.putBoolean("isExamHandler",false);
                bundle.putInt("type", 1);//学习打卡首次认证
                bundle.putInt("where",1);
                bundle.putInt("licence_id",229);
                UIManager.turnToAct(mContext, FaceDetect2Activity_.class, bundle);

            } else {
                if (ruleModel.getIs_collection() == 1) {//要求在报名点采集照片
                    hintCollectPhoto();
                } else {
                    ToastUtils.showToast("请到报名的驾校采集照片");
                }
            }
        }
    }

    /**
     * 未采集照片提示
     */
    private void hintCollectPhoto() {
        // Confirming leads on to the collection instructions in hintPhotoTipStyle; cancelling only
        // closes the prompt.
        new SYDialog.Builder(mContext)
                .setTitle("提示")
                .setContent("您还没有照片采集，是否采集报名照片？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        hintPhotoTipStyle();
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 采集说明
     */
    private void hintPhotoTipStyle() {
        // Neither back nor an outside tap closes this dialog, so the user must use the close icon
        // or the start button. The start button opens face detection as type 5 with isStartStudy
        // true, carrying the subject from the field.
        new SYDialog.Builder(mContext)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setDialogView(R.layout.photo_collect_tip)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                        view.findViewById(R.id.blue_close_img).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        view.findViewById(R.id.btn_start_ca).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isExamHandler",false);
                                bundle.putInt("where", 1);
                                bundle.putInt("type", 5);//报名照片采集
                                bundle.putInt("subject_id",subject_id);
                                bundle.putBoolean("isStartStudy",true);
                                bundle.putInt("licence_id",229);
                                UIManager.turnToAct(mContext, FaceDetect2Activity_.class, bundle);
                            }
                        });
                    }
                }).show();
    }

    /**
     * Set when a subject's study action is tapped; it stays 0 until then.
     */
    private int subject_id;


    /**
     * 学习打卡
     */
    private void newRecordLimit(int verifyType, String photo) {
        // Builds the study check-in request. From startVerify it always gets verify type 0 and an
        // empty photo; uuid is empty and course_id 0. The duration limit comes from the rule and
        // the term from the user. The map becomes the request body and also feeds the header
        // derivation.
        Map<String, String> map = new HashMap<>();
        map.put("step", VerifyWhereUtil.start);
        map.put("verify_type", verifyType + "");
        map.put("position", VerifyWhereUtil.daily_start);
        map.put("subject_id", subject_id + "");
        map.put("image", photo);
        map.put("duration_limit", ruleModel.getDuration_limit() + "");
        map.put("term", userModel.getTerm() + "");
        map.put("uuid", "");
        map.put("course_id", 0 + "");
        map.put("is_exam_duration", "0");
        RequestBody body = GetRequestBodyUtil.getBody(map);
        presenter.faceDetect(body, GetMapParams.getHeaderMap(map,mContext));
    }

    @Override
    public void onGetProjectSuccess(ProjectModel projectModel) {
        // When the user's source passes Constant.isYcPx and the remark is not empty, the server
        // list is filtered in place by that remark; a null or empty filtered result leaves the
        // full list shown.
        List<ProjectBean> subject_list = projectModel.getSubject_list();
        if (Constant.isYcPx(userModel.getUser_source())&&!MyTextUtils.isEmpty(userModel.getRemark())){
            List<ProjectBean> tempList =Constant.getList(subject_list,userModel.getRemark());
            if (tempList!=null&&tempList.size()>0){
                subject_list.clear();
                subject_list.addAll(tempList);
            }
        }
        adapter.setList(subject_list);
        adapter.notifyDataSetChanged();
    }

    private RuleModel ruleModel;

    @Override
    public void onGetBannerSuccess(List<StudyBannerModel> bannerModels) {
        // URLs are added in server order, so banner position i matches bannerModels index i, which
        // the click handler relies on.
        List<String> list = new ArrayList<>();
        for (int i=0;i<bannerModels.size();i++) {
            list.add(bannerModels.get(i).getUrl());
        }
        exam_img.setBannerStyle(1);

        exam_img.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GlideUtil.loadBanner(mContext, path.toString(), imageView);
            }
        });

        // Rounded clipping needs API 21 or later; on older devices the banner keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exam_img.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline spans the whole view at the size it has when the outline is
                    // asked for, with a 15 px corner radius.
                    Rect rect = new Rect();
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = view.getWidth();
                    rect.bottom = view.getHeight();
                    //圆角的弧度
                    float radius =15;
                    outline.setRoundRect(rect, radius);
                }
            });
            exam_img.setClipToOutline(true);
        }

        //设置banner动画效果
        exam_img.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置自动轮播
        exam_img.isAutoPlay(true);
        //设置轮播时间
        exam_img.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        exam_img.setIndicatorGravity(6);
        //设置图片集合
        exam_img.setImages(list).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // Only banners with client 2 and a non-empty jump_url react, opening the link in
                // WebActivity under the banner's title; all others ignore taps.
                StudyBannerModel bannerModel = bannerModels.get(i);
                if (bannerModel.getClient() == 2) {
                    if (!MyTextUtils.isEmpty(bannerModel.getJump_url())) {
                        WebActivity.startSelf(getActivity(),bannerModel.getTitle(),bannerModel.getJump_url());
                    }
                }
            }
        }).start();

    }

    @Override
    public void onFaceSuccess(StartStudyModel startBean) {
        // A duration_limit of 0 turns the daily cap off. Otherwise a remaining duration of 0 or
        // less shows the limit-reached toast and stops, while for example 30 remaining opens the
        // player.
        if (ruleModel.getDuration_limit() != 0) {
            if (startBean.getRemain_duration() <= 0) {
                ToastUtils.showToast("今日学时已经达到上限");
                return;
            }
        }
        // Opens the player as a first study session, passing the check-in result, the subject from
        // the field and the fixed licence 229.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);//首次学习
        bundle.putSerializable("startBean", startBean);
        bundle.putInt("subject_id",subject_id);
        bundle.putInt("licence_id",229);
        UIManager.turnToAct(mContext, TXStudyPlayerActivity_.class, bundle);
    }


}
