/*
 * Builds the study home screen. It has tiles that open the book, accident-case, law and SOP
 * screens, plus a news list, an image carousel and a live-room tile. onCreateView binds the views
 * and click listeners, then asks the presenter for news, live-room info and banners, and the
 * results come back through the MainNewsView callbacks. The live state is shared through title,
 * live_url and the visibility of tv_zb_status: getLiveRoomInfo fills the first two and shows the
 * status view, error code 10 hides it, and each entry into the live page checks that visibility
 * first. A live banner tap made before room info is known sets isBannerClick and asks again, and
 * the next room-info or error-10 callback uses up the flag.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.news.InfoDetailActivity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.AccidentCasesActivity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.BookListActivity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.LawsActivity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.SOPActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.MainNewsListAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.LiveInfoModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.MainNewsModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyBannerModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.MianNewsPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.MainNewsView;
import cn.com.brivonia.gonglushigong.ui.ListviewInScrollView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GlideUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.evrirel.questionbank.ui.WebActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainFragment extends BaseFragment<MianNewsPresenter> implements MainNewsView {
    private LinearLayout ll_laws;
    private LinearLayout ll_book;
    private LinearLayout ll_accCase;
    private LinearLayout ll_biaozhun;
    private ListviewInScrollView main_news_list;

    /**
     * Set in onCreateView before any request is sent, because the header maps, the news adapter,
     * image loading and navigation all use it.
     */
    private Context mContext;
    /**
     * title and live_url stay null until getLiveRoomInfo succeeds; they are only read while
     * tv_zb_status is visible, and that same callback is what makes it visible.
     */
    private String title;
    private String live_url;
    /**
     * Marks a live banner tap that is waiting for room info. Only the banner handler sets it; the
     * next getLiveRoomInfo clears it and opens the page, or error code 10 clears it and shows a
     * toast instead.
     */
    private boolean isBannerClick;
    /**
     * Read once from preferences in onCreateView; it decides whether the live viewer name is the
     * stored real name or a generated guest name.
     */
    private boolean isLogin;
    /**
     * Its visibility doubles as the sign that room info has loaded and live_url can be used.
     */
    private TextView tv_zb_status;

    public MainFragment() {
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public MianNewsPresenter createPresenter() {
        return new MianNewsPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment-state key before super.onCreate keeps the support library
        // from restoring old child fragments out of the bundle; a fresh start passes null and
        // skips this.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before the three requests at the end of this method, since each of them
        // builds its headers from it.
        mContext = getActivity();
        View fragmentView = inflater.inflate(R.layout.fragment_main, container, false);
        tv_zb_status = fragmentView.findViewById(R.id.tv_zb_status);
        banner_view = fragmentView.findViewById(R.id.banner_view);

        ll_peixun = fragmentView.findViewById(R.id.ll_peixun);
        exam_img = fragmentView.findViewById(R.id.exam_img);
        rl_peixun_1 = fragmentView.findViewById(R.id.rl_peixun_1);
        rl_peixun_2 = fragmentView.findViewById(R.id.rl_peixun_2);
        main_news_list = fragmentView.findViewById(R.id.main_news_list);

        ll_laws = fragmentView.findViewById(R.id.ll_laws);
        ll_book = fragmentView.findViewById(R.id.ll_book);
        ll_accCase = fragmentView.findViewById(R.id.ll_accCase);
        ll_biaozhun = fragmentView.findViewById(R.id.ll_biaozhun);
        isLogin = PreferenceUtils.getPrefBoolean(getActivity(), PrefereStringUtil.isLogin, false);
        initView(fragmentView);

        ll_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(getActivity(), BookListActivity_.class);
            }
        });
        ll_accCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(getActivity(), AccidentCasesActivity_.class);
            }
        });
        ll_laws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(getActivity(), LawsActivity_.class);
            }
        });

        ll_peixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not navigate here: it posts MessageEvent(6) and leaves the reaction to
                // whatever EventBus subscriber handles it.
                EventBus.getDefault().post(new MessageEvent(6));
            }
        });
        rl_peixun_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_peixun_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_biaozhun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(mContext, SOPActivity_.class);
            }
        });
        exam_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the live page only once room info has loaded. Before that, or after error
                // 10 hid the status, the tap does nothing, whereas the banner path asks for the
                // room again.
                if (tv_zb_status.getVisibility() == View.VISIBLE) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("url", live_url);
                    UIManager.turnToAct(mContext, WebActivity.class, bundle);
                }
            }
        });
        // Requests go out only after every view and listener is bound, because their callbacks
        // write into these views.
        getNewsList();
        getRoomInfo();
        getBanner(104);
        return fragmentView;
    }

    private void getNewsList() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "67");
        presenter.getNewsList(params, GetMapParams.getHeaderMap(params, mContext));
    }

    private void getRoomInfo() {
        // Sends no body parameters, so null is passed as the parameter map to the header builder.
        presenter.getLiveInfo(GetMapParams.getHeaderMap(null, mContext));
    }

    private void getBanner(int studyId) {
        Map<String, String> params = new HashMap<>();
        // Concatenation turns the int into a string, so 104 is sent as "104".
        params.put("id", "" + studyId);
        params.put("licence_id", "" + UserModel.getLicenceId(mContext));
        presenter.getTitleBanner(params, GetMapParams.getHeaderMap(params, mContext));
    }

    @Override
    public void getNewsListSuccess(List<MainNewsModel> list) {
        // Each success builds a new adapter and replaces the click listener, so a repeated request
        // shows only the latest list.
        MainNewsListAdapter mAdapter = new MainNewsListAdapter(list, mContext);
        main_news_list.setAdapter(mAdapter);
        main_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter at the tapped position, and content_id is
                // turned into a string for the detail screen.
                MainNewsModel item = (MainNewsModel) parent.getItemAtPosition(position);
                Bundle mBundle = new Bundle();
                mBundle.putString("content_id", "" + item.getContent_id());
                mBundle.putString("source", item.getSource_addr());
                UIManager.turnToAct(mContext, InfoDetailActivity_.class, mBundle);
            }
        });
    }

    @Override
    public void getLiveRoomInfo(LiveInfoModel model) {
        // Made visible first, so from here on the live tile and the banner treat the room as open.
        tv_zb_status.setVisibility(View.VISIBLE);
        title = model.getName();
        String username;
        if (isLogin) {
            username = UserModel.getUserModel(mContext).getReal_name();
        } else {
            // Guests get a new name on each call: the fixed prefix plus a whole number from 0 to
            // 99999. For example, Math.random() = 0.123456 gives 12345.
            username = "公路安全培训用户" + (int) (Math.random() * (100000));
        }

        // The model's room id and the chosen viewer name are spliced into the server base URL; for
        // room 5 the query starts with roomid=5.
        live_url = cn.com.brivonia.gonglushigong.util.Constant.serverUrl() + "api/view/index?roomid=" + model.getId() + "&userid=YOUR_CC_USER_ID&autoLogin=true&viewername=" + username;
        // A deferred banner tap opens the page once; the flag is cleared with it.
        if (isBannerClick) {
            isBannerClick = false;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", live_url);
            UIManager.turnToAct(mContext, WebActivity.class, bundle);
        }
    }

    private Banner banner_view;

    @Override
    public void onGetBannerSuccess(List<StudyBannerModel> list) {
        // URLs are collected in list order, so carousel position i maps back to list.get(i) in the
        // click handler.
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            images.add(list.get(i).getUrl());
        }

        banner_view.setBannerStyle(1);
        banner_view.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GlideUtil.loadBanner(mContext, path.toString(), imageView);
            }
        });
        /**圆角*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Corner rounding needs the outline API, so devices below Lollipop keep square
            // corners.
            banner_view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline takes the view's current width and height with a fixed 15-pixel
                    // radius, so it follows layout size changes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15);
                }
            });
            banner_view.setClipToOutline(true);
        }
        //设置banner动画效果
        banner_view.setBannerAnimation(Transformer.ZoomOutSlide);
        //设置自动轮播
        banner_view.isAutoPlay(true);
        //设置轮播时间
        banner_view.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner_view.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner_view.setImages(images).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the same list that fed the images, so this finds the tapped
                // banner's model directly.
                StudyBannerModel model = list.get(position);
                // Banners with client 2 open their own jump_url in WebActivity and do nothing when
                // it is empty. All other banners react only when jump_url is "10", which leads to
                // the live room.
                if (model.getClient() == 2) {
                    if (!MyTextUtils.isEmpty(model.getJump_url())) {
                        WebActivity.startSelf(getActivity(), model.getTitle(), model.getJump_url());
                    }
                } else {
                    if ("10".equals(model.getJump_url())) {
                        // With room info loaded, the page opens at once. Otherwise the tap is
                        // recorded and the room is fetched again, leaving the open to
                        // getLiveRoomInfo or the toast to onErrorCode.
                        if (tv_zb_status.getVisibility() == View.VISIBLE) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                            bundle.putString("url", live_url);
                            UIManager.turnToAct(mContext, WebActivity.class, bundle);
                        } else {
                            isBannerClick = true;
                            getRoomInfo();
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onErrorCode(BaseModel model) {
        // Error code 10 is handled here rather than in the base class. Hiding tv_zb_status shuts
        // both live entries, and a pending banner tap is used up with a toast. Every other code
        // goes to the base handling.
        if (model.getErrcode() == 10) {
            tv_zb_status.setVisibility(View.GONE);
            if (isBannerClick) {
                isBannerClick = false;
                ToastUtils.showToast("该时段没有播放内容，请于直播时段进入直播间");
            }
        } else {
            super.onErrorCode(model);
        }
    }

    private ImageView exam_img;

    private RelativeLayout ll_peixun, rl_peixun_1, rl_peixun_2;

    private void initView(View view) {
    }

}
