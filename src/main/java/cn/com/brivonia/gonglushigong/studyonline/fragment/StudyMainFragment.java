/*
 * Hosts one pager page per subject of a licence, with a tab bar over the pages. onCreateView reads
 * the login flag, the user and the app rules from storage and asks the presenter for the subject
 * list. onGetProjectSuccess builds two parallel page lists, one for signed-in paying users and one
 * for guests, and hands one of them to the adapter. It may then advance the pager past subjects
 * whose study time is complete, and events can later move it to the next subject or switch it to
 * the guest pages on logout. The progress data has to arrive through setProgressData before the
 * subjects do, since the pages and the advance check both read it.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.activity.MyCourseActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ChangeProjectEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.JumpEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.ProjectPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.ProjectView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.TabLayoutUtil;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @PackAge cn.com.brivonia.gonglushigong.studyonline.fragment
 * 学习-快速开动小车
 */
public class StudyMainFragment extends BaseFragment<ProjectPresenter> implements ProjectView {

    /**
     * The child fragment manager, shared with MyAdapter so the pages live inside this fragment.
     */
    private FragmentManager manager;
    private Context mContext;
    //科目切换
    private TabLayout tb_project_title;
    private ViewPager projectPager;
    private ImageView icon_to_myCourse;

    //请求服务器的登录信息或者是游客
    private boolean isLogin;
    /**
     * Cached user read in onCreateView. Its is_pay value chooses the page list, and its province
     * and city go into the banner request.
     */
    private UserModel userBean;
    private MyAdapter pager_adapter;
    /**
     * Guest pages, one per subject, in the same order as titles and fragments_login.
     */
    private List<Fragment> fragments_youke;
    /**
     * Pages for signed-in users whose is_pay is at least 2.
     */
    private List<Fragment> fragments_login;
    //用于tablayout作为标题
    private String[] titles;
    //进度
    private StudyProgressModel studyProgressModel;
    /**
     * Taken from newInstance's arguments; sent with the subject request and passed to every page.
     */
    private int licenceId;
    private String licenceName;
    //考试图片
    private ImageView exam_image;
    //整个app的配置
    private RuleModel ruleModel;

    /**
     * Stores the two values under "licenceId" and "licenceName", the keys onCreate reads back.
     */
    public static StudyMainFragment newInstance(int licence_id, String licence_name) {
        StudyMainFragment fragment = new StudyMainFragment();
        Bundle args = new Bundle();
        args.putInt("licenceId", licence_id);
        args.putString("licenceName", licence_name);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public ProjectPresenter createPresenter() {
        return new ProjectPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The entry is dropped before super.onCreate reads the bundle, so the base class never
        // sees it. The subject pages are then rebuilt from the response to getProjects.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        if(getArguments() !=null){
            licenceId = getArguments().getInt("licenceId");
            licenceName = getArguments().getString("licenceName");
        }
        super.onCreate(savedInstanceState);
        // The lists are created once per fragment instance. onGetProjectSuccess empties them before
        // it adds a project response's pages.
        fragments_login = new ArrayList<>();
        fragments_youke = new ArrayList<>();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On message 2 the login flag and the stored user are cleared, the pager returns to its first
     * page and the adapter is handed the guest pages. Any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        //退出
        if (event != null && event.message == 2) {
            isLogin = false;
            UserModel.cleanUserInfo(getActivity());
            projectPager.setCurrentItem(0);
            //切换适配器; before the projects arrive there is none yet, and the guest pages come then
            if (pager_adapter != null) {
                pager_adapter.updateList(fragments_youke);
            }
        }
    }
    /**
     * When the event asks for a jump and a page exists after the current one, the pager advances
     * by one and the prompt is shown; on the last page nothing happens. With three pages and index
     * 1 showing, getCount 3 > 2, so it moves to index 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChangeProjectEvent event) {
        //跳转下一个科目，event为true时表示跳转
        if(event!=null){
            if(event.isJump){
                int item = projectPager.getCurrentItem();
                //查看是否有下一个子项
                if(pager_adapter != null && pager_adapter.getCount()>(item+1)){
                    projectPager.setCurrentItem(item+1);
                    //弹出提示
                    showJumpDialog();
                }
            }
        }
    }
    /**
     * Has to be called before onGetProjectSuccess runs, since the login pages and
     * isJumpToNextProject both read this value at that point.
     */
    public void setProgressData(StudyProgressModel studyProgressModel) {
        this.studyProgressModel = studyProgressModel;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_small_car, container, false);
        mContext = getActivity();
        manager = getChildFragmentManager();
        userBean = UserModel.getUserModel(mContext);
        ruleModel = RuleModel.getRule(mContext);
        // Read here rather than in onCreate, so the stored flag is read again each time the view
        // is rebuilt.
        isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
        initView(view);
        // The subject pages are built only when this request answers, so the pager has no adapter
        // until then.
        getProjects();
        return view;
    }



    /**
     * Banner request. The licence id comes from the stored user model, not from this fragment's
     * licenceId argument.
     */
    private void getBanner(int id) {
        //轮播图请求
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + id);
        params.put("province_id", "" + userBean.getProvince_id());
        params.put("city_id", "" + userBean.getCity_id());
        params.put("licence_id", "" + UserModel.getLicenceId(mContext));
        Map<String, String> headerParams = GetMapParams.getHeaderMap(params, mContext);
        presenter.getTitleBanner(params, headerParams);
    }

    //项目
    private void getProjects() {
        Map<String, String> params = new HashMap<>();
        params.put("licence_id",""+licenceId);
        Map<String, String> headerParams = GetMapParams.getHeaderMap(params, mContext);
        presenter.getProjects(params, headerParams);
    }

    private void initView(View view) {
        projectPager = view.findViewById(R.id.projectPager);
        tb_project_title = view.findViewById(R.id.tb_project_title);
        icon_to_myCourse = view.findViewById(R.id.icon_to_myCourse);
        TextView title_bar_name = view.findViewById(R.id.title_bar_name);
        title_bar_name.setText(licenceName);
        exam_image = view.findViewById(R.id.exam_img);
        exam_image.setLayoutParams(getLayoutParamsWithH(2.4f));
        // The course shortcut is shown only to users who were signed in when the view was created.
        if (isLogin) {
            icon_to_myCourse.setVisibility(View.VISIBLE);
        } else {
            icon_to_myCourse.setVisibility(View.GONE);
        }
        icon_to_myCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(mContext, MyCourseActivity_.class);
            }
        });

    }

    @Override
    public void onGetProjectSuccess(ProjectModel projectModel) {
        if(projectModel == null)
            return;
        List<ProjectBean> projectBeans = projectModel.getSubject_list();
        if (projectBeans!=null&&projectBeans.size() > 0) {
            //为1隐藏
            if(projectBeans.size()==1){
                // A single subject needs no tabs, so the bar is hidden.
                tb_project_title.setVisibility(View.GONE);
            }
            //初始化fragments
            titles = new String[projectBeans.size()];
            // Both lists are emptied first, so a second response replaces the pages instead of
            // adding to them.
            fragments_login.clear();
            fragments_youke.clear();
            for (int i = 0; i < projectBeans.size(); i++) {
                ProjectBean projectBean = projectBeans.get(i);
                titles[i] = projectBean.getSubject_name();
                // Both page lists are filled at the same index, so switching the adapter between
                // them keeps subject order and titles aligned.
                fragments_login.add(QualificationStudyBottomFragment.newInstance(projectBean.getSubject_id(),licenceId,studyProgressModel));
                fragments_youke.add(YouKeStudyFragment.newInstance(projectBean.getSubject_id(),projectModel.getCourse_name(),projectModel.getCourse_explain(),licenceId));
            }
            // Only a signed-in user with is_pay of 2 or more gets the study pages. A guest, or a
            // signed-in user with is_pay below 2, gets the guest pages.
            if (isLogin && userBean.getIs_pay() >= 2) {
                pager_adapter = new MyAdapter(manager, fragments_login);
            } else {
                pager_adapter = new MyAdapter(manager, fragments_youke);
            }
            projectPager.setAdapter(pager_adapter);
            // Up to three pages on each side of the current one stay alive off screen.
            projectPager.setOffscreenPageLimit(3);
            // The tabs take their text from getPageTitle, which reads the titles filled in the
            // loop above.
            tb_project_title.setupWithViewPager(projectPager);
            //设置TabLayout的模式
            if(projectBeans.size()<3){
                // One or two subjects get fixed tabs; three or more keep the mode set by the
                // layout.
                tb_project_title.setTabMode(TabLayout.MODE_FIXED);
            }
            //判断是否跳转下一个科目
            isJumpToNextProject(projectBeans,studyProgressModel,projectPager.getCurrentItem());
            TabLayoutUtil.setTabWidth(tb_project_title,10);
        }
    }

    /**
     * 判断是否跳转下一个科目
     */
    private void isJumpToNextProject(List<ProjectBean> projectBeans,StudyProgressModel progress,int currentItem) {
        // Acts only when the rule's jump flag is 1. For the current subject it takes the first
        // finished-duration entry and the first total-duration entry with that subject id, and an
        // id with no entry counts as 0. When finished time reaches the total, it moves to the next
        // page if one exists and checks again from there, so a run of completed subjects is passed
        // in one call. When it stops on an unfinished subject past the first page, the prompt is
        // shown.
        if(ruleModel.getJump()!=1)
            return;
        if(projectBeans == null && projectBeans.size()<1){
            return;
        }

        ProjectBean currentSubject = projectBeans.get(currentItem);
        StudyProgressModel.DurationBean durationBean = progress.getDuration();
        //看是否有这个科目的存在
        List<StudyProgressModel.DurationBean.DurationListBean> finish_duration=
                durationBean.getFinish_duration();//完成时长
        List<StudyProgressModel.DurationBean.DurationListBean> subject_duration=
                durationBean.getSubject_duration();//总的时长
        // Example: totals of 100 and 80 for subjects A and B, with 100 and 50 finished. On A, 100
        // >= 100, so it moves to B. On B, 50 < 80 and the index is 1, so the dialog appears.
        int finishTime = 0;
        int totalTime = 0;
        for (int i=0;i<finish_duration.size();i++) {
            StudyProgressModel.DurationBean.DurationListBean finishSubjectBean = finish_duration.get(i);
            if(finishSubjectBean.getSubject()==currentSubject.getSubject_id()){
                finishTime = finishSubjectBean.getDuration();
                break;
            }
        }
        for (int i=0;i<subject_duration.size();i++) {
            StudyProgressModel.DurationBean.DurationListBean totalSubjectBean = subject_duration.get(i);
            if(totalSubjectBean.getSubject()==currentSubject.getSubject_id()){
                totalTime = totalSubjectBean.getDuration();
                break;
            }
        }
        // A subject missing from both lists gives 0 >= 0 and counts as finished.
        if(finishTime>=totalTime){
            //只有存在下一个科目时才跳转
            if(currentItem + 1 < projectBeans.size()) {
                // setCurrentItem updates the pager's current item at once, so the recursive call
                // reads the new index. The recursion ends on the last page, where the index check
                // fails.
                projectPager.setCurrentItem(currentItem+1);
                //回调自己
                isJumpToNextProject(projectBeans,progress,projectPager.getCurrentItem());
            }
        }else {
            //当前科目未学完
            if(currentItem>0){
                showJumpDialog();
            }

        }
    }

    /**
     * 学习科目提示弹框
     */
    private void showJumpDialog() {
        //弹窗
        new SYDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setContent("所有科目全部学完才可送审约考，您已学完当前科目，是否继续学习下一个科目？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    // Confirming dismisses the dialog and posts a JumpEvent(true) for other
                    // subscribers; this class has no handler for that event.
                    @Override
                    public void onClick(IDialog dialog) {
                        //跳转下一页
                        dialog.dismiss();
                        EventBus.getDefault().post(new JumpEvent(true));
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        //取消
                        dialog.dismiss();
                    }
                }).show();
    }
    @Override
    public void onGetBannerSuccess(List<StudyBannerModel> imgUrls) {
        if (imgUrls != null && imgUrls.size() < 1) {
            return;
        }
    }

    @Override
    public void onFaceSuccess(StartStudyModel startStudyModel) {

    }


    /**
     * 适配器
     */
    class MyAdapter extends FragmentPagerAdapter {
        /**
         * Held by reference, so the adapter serves the very lists that onGetProjectSuccess builds;
         * updateList swaps in another list.
         */
        private List<Fragment> list;
            FragmentManager fm;
            public MyAdapter(FragmentManager fm, List<Fragment> list) {
                super(fm);
                // Kept so removeFragment can look up and remove the page that FragmentPagerAdapter
                // attached earlier.
                this.fm = fm;
                // 将新的传入的list对象及其中的Fragment对象赋值给内部的list
                this.list = list;
            }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        /**
         * 用来更新界面显示的方法
         * @param list 更新后的Fragment列表
         */
        public void updateList(List<Fragment> list) {
            // notifyDataSetChanged makes the pager ask getItemPosition, and the POSITION_NONE
            // answer causes every page to be created again from the new list.
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any fragment already under this position's tag is removed first, so the base class
            // adds the fragment from the current list instead of reattaching the old one. This
            // lets the switch from login to guest pages show different pages at the same
            // positions.
            removeFragment(container, position);
            return super.instantiateItem(container, position);
        }

        private void removeFragment(ViewGroup container, int position) {
            String fragmentTag = getFragmentTag(container.getId(), position);
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                return;
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            // Runs the removal at once, so it has taken effect before super.instantiateItem
            // searches by the same tag.
            fm.executePendingTransactions();
        }

        /**
         * Builds the tag that FragmentPagerAdapter gives its pages by calling its private
         * makeFragmentName(int, long) through reflection with the container id and position. If
         * the call throws, the trace is printed and the fallback string is returned.
         */
        private String getFragmentTag(int viewId, int position) {
            try {
                Class<FragmentPagerAdapter> cls = FragmentPagerAdapter.class;
                Class<?>[] parameterTypes = {int.class, long.class};
                Method m = cls.getDeclaredMethod("makeFragmentName", parameterTypes);
                m.setAccessible(true);
                return (String) m.invoke(this, viewId, (long) position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles has to be filled before the adapter is attached, as onGetProjectSuccess does;
            // positions follow the subject order.
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone, so each notifyDataSetChanged rebuilds all pages.
            return POSITION_NONE;
        }
    }
}
