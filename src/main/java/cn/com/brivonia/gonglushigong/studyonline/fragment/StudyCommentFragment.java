/*
 * Lets a user rate one video from one to five stars and submit that rating. The video comes from
 * newInstance's arguments and can later be replaced by a ChangeVideoEvent. Either way the
 * presenter is asked for the video's detail, and onGetVideoDetail then either locks the stars on a
 * saved rating or opens them for a new pick. Star taps only record a score and repaint the icons;
 * the submit tap sends the score, and onCommentSuccess locks further taps. hasComment and score
 * are the state that onClick reads and the callbacks change.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.studyonline.bean.ChangeVideoEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoDetail;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.VideoCommentPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.VideoCommentView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @PackAge cn.com.brivonia.gonglushigong.studyonline.fragment
 * 视频评论
 */
public class StudyCommentFragment extends BaseFragment<VideoCommentPresenter> implements VideoCommentView, View.OnClickListener {

    /**
     * The five star views run from first to fifth. A score of n is drawn by filling stars 1..n,
     * and cleanStar returns all five to the empty icon.
     */
    private ImageView img_comment_icon1;
    private ImageView img_comment_icon2;
    private ImageView img_comment_icon3;
    private ImageView img_comment_icon4;
    private ImageView img_comment_icon5;
    private ImageView img_sub_comment;
    private TextView tv_comment_hint;

    /**
     * The hosting activity, taken in onCreate and used to build request headers for both requests.
     */
    private Context context;
    //是否已评论
    private boolean hasComment;
    /**
     * Star count picked since the last detail load; 0 means none is picked, and the submit tap
     * sends nothing while it is 0. It goes back to 0 only in onGetVideoDetail's unrated branch.
     */
    private int score = 0;

    /**
     * The video being rated; its video_id is sent by both the detail request and the rating
     * submission. getVideoDetial reads it, so it has to be set by the time onCreateView runs,
     * which newInstance's arguments provide.
     */
    private VideoModel model;

    /**
     * Stores the video under the "videoBean" key, which onCreate reads back into model.
     */
    public static StudyCommentFragment newInstance(VideoModel videoModel) {
        StudyCommentFragment fragment = new StudyCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoBean", videoModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public VideoCommentPresenter createPresenter() {
        return new VideoCommentPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (VideoModel) getArguments().getSerializable("videoBean");
        }
        context = getActivity();
        // Registered here and unregistered in onDestroy, so a ChangeVideoEvent is delivered only
        // between these two lifecycle calls.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, swaps in the event's video and reloads its detail; the stars then
     * follow that video's saved rating through onGetVideoDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentInteraction(ChangeVideoEvent videoEvent) {
        model = videoEvent.bean;
        getVideoDetial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_study_comment, container, false);
        img_comment_icon1 = view.findViewById(R.id.img_comment_icon1);
        img_comment_icon2 = view.findViewById(R.id.img_comment_icon2);
        img_comment_icon3 = view.findViewById(R.id.img_comment_icon3);
        img_comment_icon4 = view.findViewById(R.id.img_comment_icon4);
        img_comment_icon5 = view.findViewById(R.id.img_comment_icon5);

        img_sub_comment = view.findViewById(R.id.img_sub_comment);
        tv_comment_hint = view.findViewById(R.id.tv_comment_hint);

        // The fragment handles all six taps itself, and onClick tells them apart by view id.
        img_comment_icon1.setOnClickListener(this);
        img_comment_icon2.setOnClickListener(this);
        img_comment_icon3.setOnClickListener(this);
        img_comment_icon4.setOnClickListener(this);
        img_comment_icon5.setOnClickListener(this);
        img_sub_comment.setOnClickListener(this);
        // The first detail request is made only after the views are bound, because
        // onGetVideoDetail paints the stars and hint directly.
        getVideoDetial();
        return view;
    }

    /**
     * 提交评论
     * @param score
     */
    private void subCommentStart(int score) {
        // The body and the header map are built from the same two fields, both sent as strings. A
        // pick of 3 on video 12 sends video_id "12" and scoreid "3".
        Map<String, String> params = new HashMap<>();
        params.put("video_id", "" + model.getVideo_id());
        params.put("scoreid", "" + score);

        RequestBody requestBody = GetRequestBodyUtil.getBody(params);
        Map<String, String> paramsHeader = GetMapParams.getHeaderMap(params, context);
        // Only the presenter's success callback sets hasComment, so further taps stay live until
        // it arrives.
        presenter.subComment(requestBody, paramsHeader);
    }

    private void getVideoDetial() {
        // Passes null params to the header builder, unlike the submit path, which passes its body
        // fields.
        presenter.getVideoDetail("" + model.getVideo_id(), GetMapParams.getHeaderMap(null, context));
    }


    @Override
    public void onCommentSuccess(Object object) {
        // Locks taps. The stars keep whatever the user picked, since nothing is repainted here.
        hasComment = true;
        tv_comment_hint.setText("评论成功");
    }

    @Override
    public void onGetVideoDetail(VideoDetail videoDetail) {
        // A scoreid above 0 means this video was already rated. The stars are drawn from it and
        // taps are locked. Otherwise the stars are cleared, taps are unlocked and the submit
        // prompt is shown, with no star picked.
        if (videoDetail.getScoreid() > 0) {
            initSubStart(videoDetail.getScoreid());
            hasComment = true;
        } else {
            hasComment = false;
            score = 0;
            cleanStar();
            tv_comment_hint.setText("提交评分");
        }
    }


    @Override
    public void onClick(View v) {
        // After a saved rating or a successful submit, every tap is ignored, the submit button
        // included.
        if (hasComment) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_comment_icon1:
                // Every star case clears all five before filling stars 1..n. Picking 2 after 4
                // then leaves only two filled. Setting score before or after cleanStar makes no
                // difference, since cleanStar only touches the views.
                cleanStar();
                score = 1;
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case R.id.img_comment_icon2:
                cleanStar();
                score = 2;
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case R.id.img_comment_icon3:
                score = 3;
                cleanStar();
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case R.id.img_comment_icon4:
                score = 4;
                cleanStar();
                img_comment_icon4.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case R.id.img_comment_icon5:
                score = 5;
                cleanStar();
                img_comment_icon5.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon4.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case R.id.img_sub_comment:
                // Nothing is sent until a star is picked.
                if (score > 0) {
                    subCommentStart(score);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets all five stars to the empty icon and leaves score unchanged.
     */
    private void cleanStar() {
        img_comment_icon5.setBackgroundResource(R.drawable.comment_star_icon);
        img_comment_icon4.setBackgroundResource(R.drawable.comment_star_icon);
        img_comment_icon3.setBackgroundResource(R.drawable.comment_star_icon);
        img_comment_icon2.setBackgroundResource(R.drawable.comment_star_icon);
        img_comment_icon1.setBackgroundResource(R.drawable.comment_star_icon);
    }

    /**
     * Draws a rating loaded from the server. Cases 1 to 4 clear the stars and then fill that many.
     * Every other value, 5 among them, falls to the default and fills all five, which needs no
     * clearing.
     */
    private void initSubStart(int savedScore) {
        switch (savedScore) {
            case 1:
                cleanStar();
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case 2:
                cleanStar();
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case 3:
                cleanStar();
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            case 4:
                cleanStar();
                img_comment_icon4.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                break;
            default:
                img_comment_icon1.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon5.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon4.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon3.setBackgroundResource(R.drawable.starsolid_icon);
                img_comment_icon2.setBackgroundResource(R.drawable.starsolid_icon);
                break;
        }
    }
}
