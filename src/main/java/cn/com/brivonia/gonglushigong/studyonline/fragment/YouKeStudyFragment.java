/*
 * Shows a study subject's title and a list of intro lines, and opens the video player for that
 * subject when the watch button is tapped. Arguments packed by newInstance are unpacked in
 * onCreate. onCreateView then inflates the layout, loads the stored rule and user models, and
 * fills the title and list. Activation sends the stored user's licence fields through
 * YouKeActivePresenter. Its success callback marks the stored user, opens MainActivity_ and asks
 * AppManager to finish all activities.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.AppManager;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.StudyBgIntAdapter;
import cn.com.brivonia.gonglushigong.studyonline.presenter.YouKeActivePresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.YouKeActiveView;
import cn.com.brivonia.gonglushigong.ui.ListviewInScrollView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class YouKeStudyFragment extends BaseFragment<YouKeActivePresenter> implements View.OnClickListener, YouKeActiveView {
    /**
     * The keys written here must match the ones onCreate reads back, because Bundle.getInt yields
     * 0 for a key that is missing.
     */
    public static YouKeStudyFragment newInstance(int subject_id,String name,String explain,int licence_id) {
        
        Bundle args = new Bundle();
        args.putInt("subject_id",subject_id);
        args.putString("name",name);
        args.putString("explain",explain);
        args.putInt("licence_id",licence_id);

        YouKeStudyFragment fragment = new YouKeStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ListviewInScrollView list_intr;
    private Button btn_watch_course;
    private int subject_id;
    private String name;
    private String explain;
    private TextView text_study_title;
    private boolean isLogin;
    private RuleModel ruleModel;
    private Context context;
    private UserModel userModel;
    private int licence_id;

    @Override
    public YouKeActivePresenter createPresenter() {
        return new YouKeActivePresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, subject_id and licence_id stay 0, and name and explain stay null.
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id");
            licence_id = getArguments().getInt("licence_id");
            name = getArguments().getString("name");
            explain = getArguments().getString("explain");
        }
        // The host activity is captured here because onCreateView uses it for the rule and user
        // model lookups and for the adapter.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youke_study, container, false);
        btn_watch_course = view.findViewById(R.id.btn_watch_course);
        text_study_title = view.findViewById(R.id.text_study_title);
        list_intr = view.findViewById(R.id.list_intr);
        btn_watch_course.setOnClickListener(this);
        // This is the stored login flag, and it is false when nothing has been saved.
        isLogin = PreferenceUtils.getPrefBoolean(getActivity(), PrefereStringUtil.isLogin, false);
        ruleModel = RuleModel.getRule(context);
        // userActivate and changeUserInfo read this model, so they rely on onCreateView having run
        // first.
        userModel=UserModel.getUserModel(context);
        text_study_title.setText(name);
        // explain holds intro entries separated by ';'. For example, "a;b;c" gives three rows,
        // while String.split drops trailing empty parts, so "a;b;" gives two. When
        // MyTextUtils.isEmpty accepts explain, no adapter is set and the list stays blank.
        if (!MyTextUtils.isEmpty(explain)) {
            String[] intr = explain.split(";");
            StudyBgIntAdapter intAdapter = new StudyBgIntAdapter(context, intr);
            list_intr.setAdapter(intAdapter);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_watch_course:
                // The subject id from the arguments is passed on, and the empty string fills the
                // video_id slot.
                intentWhere(subject_id,"");
                break;
        }
    }


    /**
     * Builds the extras for the player screen. subject_id comes from the argument and licence_id
     * from the field set in onCreate.
     */
    private void intentWhere(int subject_id ,String video_id) {
                Bundle bundle = new Bundle();
                bundle.putInt("subject_id", subject_id);
                bundle.putInt("licence_id", licence_id);


                UIManager.turnToAct(getActivity(), TXStudyPlayerActivity_.class, bundle);
    }

    /**
     * 激活用户
     */
    private void userActivate(){
        // The same map becomes the request body and is also passed to GetMapParams.getHeaderMap
        // with the context, so body and headers come from the same three values. The ids and term
        // are turned into strings with +"".
        Map<String,String> map=new HashMap<>();
        map.put("licence_title",userModel.getLicence_title());
        map.put("licence_id",userModel.getLicence_id()+"");
        map.put("term",userModel.getTerm()+"");

        presenter.activeUser(GetRequestBodyUtil.getBody(map),GetMapParams.getHeaderMap(map,context));
    }

    private void changeUserInfo() {
        // Writes 2 into is_pay on the in-memory model and then persists that model through
        // UserModel.updateUserModel.
        userModel.setIs_pay(2);
        UserModel.updateUserModel(context,userModel);
    }
    @Override
    public void activeUserSuccess(String res) {
        changeUserInfo();

        Bundle bundle=new Bundle();
        bundle.putBoolean("isFromLogin",false);
        UIManager.turnToAct(getActivity(), MainActivity_.class,bundle);
        AppManager.getAppManager().finishAllActivity();
    }
}
