/*
 * Shows a course's chapters in an expandable list and keeps each video's watch state, so playback
 * can move on to the next video by itself. onCreate reads the VideoCourseJson argument and
 * registers for EventBus. onCreateView binds the list and calls jsonToList, which sets up the
 * adapter, flattens the chapter tree into video_list and decides isCourseOver. Each
 * VideoStatusEvent updates a video through changeStatus, and a finish event then calls
 * getNextVideo, which posts a ChangeVideoEvent for the video to play or a VerifyEvent. The
 * handlers use list_chapter and adapter, so they rely on onCreateView having run.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.event.VerifyEvent;
import cn.com.brivonia.gonglushigong.event.VideoStatusEvent;
import cn.com.brivonia.gonglushigong.studyonline.adapter.CourseListAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.ChangeVideoEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterChildren;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoCourseJson;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoModel;
import cn.com.brivonia.gonglushigong.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectListFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {
    private VideoCourseJson videoCourseJson;
    private ExpandableListView expand_list;
    private Context context;
    /**
     * Shared with the adapter: changeStatus edits these objects in place and then hands the list
     * back so it is redrawn.
     */
    ArrayList<VideoChapterModel> list_chapter;
    private CourseListAdapter adapter;
    /**
     * Videos in flat play order. Grouped children go in as the same VideoModel objects the tree
     * holds, while standalone children are separate copies.
     */
    private ArrayList<VideoModel> video_list;
    /**
     * True when every video was finished at load, or after getNextVideo first runs past the last
     * video. From then on, finished videos are no longer skipped and the end wraps to the first
     * video.
     */
    private boolean isCourseOver;

    public ProjectListFragment() {
        // Required empty public constructor
    }

    public static ProjectListFragment newInstance(VideoCourseJson videoCourseJson) {
        ProjectListFragment fragment = new ProjectListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putSerializable("resutBean", videoCourseJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoCourseJson = (VideoCourseJson) getArguments().getSerializable("resutBean");
        }
        video_list = new ArrayList<>();
        context = getActivity();
        // Paired with unregister in onDestroy, so events arrive for the whole life of the
        // fragment, not only while its view exists.
        EventBus.getDefault().register(this);

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point outMetrics = new Point();
        // Screen width in pixels sets the size; a width of 1080 gives a height of round(168.75) =
        // 169.
        getActivity().getWindowManager().getDefaultDisplay().getSize(outMetrics);
        //根据屏幕宽度以6.4:1 展示banner
        return new FrameLayout.LayoutParams(
                outMetrics.x, Math.round(outMetrics.x / 6.4f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_project_list, container, false); //课程
        expand_list = (ExpandableListView) fragmentView.findViewById(R.id.course_expand_list);
        expand_list.setOnGroupExpandListener(this);
        // Runs after expand_list is bound, since jsonToList sets the list's adapter.
        jsonToList(videoCourseJson);
        return fragmentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(VideoStatusEvent event) {
        LogUtil.log("--------------->" + event.toString());
        if (event != null) {
            // Type 1 is a finished video: its state is stored first, then the next video is
            // chosen. Type 3 only records the state, and type 2 or any other type changes nothing.
            switch (event.type) {
                case 1:
                    changeStatus(event.isFinish, event.id, event.duation);
                    getNextVideo(event.id);
                    break;
                case 2:
                    break;
                case 3://播放记录
                    changeStatus(event.isFinish, event.id, event.duation);
                    break;
            }
        }
    }

    /**
     * Finds id in video_list and looks at the video after it. An unfinished next video is played.
     * A finished one is skipped by recursing from it while the course is not over. For example,
     * with A and B done, C not done and the course not over, finishing A recurses past B and posts
     * ChangeVideoEvent(C).
     */
    private void getNextVideo(int id) {
        for (int i = 0; i < video_list.size(); i++) {
            if (id == video_list.get(i).getVideo_id()) {
                LogUtil.log("----匹配到视频");
                // True when a next video exists; with 3 videos, only index 2 takes the else
                // branch.
                if (i < video_list.size() - 1) {
                    VideoModel model = video_list.get(i + 1);
                    LogUtil.log("----下一个视频--" + model.toString());
                    if (model.getIs_finish() == 1) {
                        if (isCourseOver) {
                            EventBus.getDefault().post(new ChangeVideoEvent(model, false));
                        } else {
                            getNextVideo(model.getVideo_id());
                        }
                    } else {
                        EventBus.getDefault().post(new ChangeVideoEvent(model, false));
                    }
                } else {
                    // Past the last video: the first time, the course is marked over and
                    // VerifyEvent(7) is posted without starting anything. After that, play wraps
                    // round to the first video.
                    if (isCourseOver) {
                        VideoModel model = video_list.get(0);
                        EventBus.getDefault().post(new ChangeVideoEvent(model, false));
                    } else {
                        isCourseOver = true;
                        EventBus.getDefault().post(new VerifyEvent(7, false));
                    }
                }
            }
        }

    }

    /**
     * A chapter child is either a group with its own video list or a single video. A finish sets
     * is_finish to 1 and adds 1 to the chapter progress, once per video. Anything else sets 2 and
     * stores the play point. Only the first match is updated, and then the list is redrawn.
     */
    private void changeStatus(boolean isFinish, int id, double duation) {
        for (int i = 0; i < list_chapter.size(); i++) {
            VideoChapterModel chapter = list_chapter.get(i);
            if (chapter != null) {
                ArrayList<VideoChapterChildren> sections = chapter.getChildren();
                if (sections != null) {
                    for (int j = 0; j < sections.size(); j++) {
                        VideoChapterChildren section = sections.get(j);
                        if (section != null) {
                            ArrayList<VideoModel> sectionVideos = section.getChildren();
                            if (sectionVideos != null) {
                                for (int k = 0; k < sectionVideos.size(); k++) {
                                    VideoModel video = sectionVideos.get(k);
                                    // Grouped videos are edited in place here; since video_list
                                    // holds these same objects, it sees the change without a sync.
                                    if (id == video.getVideo_id()) {
                                        if (isFinish) {
                                            if (video.getIs_finish() != 1) chapter.setProgress(chapter.getProgress() + 1);
                                            video.setIs_finish(1);
                                        } else {
                                            video.setIs_finish(2);
                                            // The play point is cut to an int, so 12.9 becomes 12.
                                            video.setPoint((int) duation);
                                        }
                                        adapter.upDateList(list_chapter);
                                        return;
                                    }
                                }
                            } else {
                                if (id == section.getVideo_id()) {
                                    if (isFinish) {
                                        if (section.getIs_finish() != 1) chapter.setProgress(chapter.getProgress() + 1);
                                        section.setIs_finish(1);
                                    } else {
                                        section.setIs_finish(2);
                                        section.setPoint((int) duation);
                                    }
                                    // video_list holds a copy of this child; it follows, so the
                                    // next-video lookup sees the new state.
                                    for (VideoModel copy : video_list) {
                                        if (copy.getVideo_id() == id) {
                                            copy.setIs_finish(section.getIs_finish());
                                            copy.setPoint(section.getPoint());
                                        }
                                    }
                                    adapter.upDateList(list_chapter);
                                    return;
                                }

                            }

                        }
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flattens the tree into video_list in display order. A child without its own video list is
     * copied into a new VideoModel field by field. A null course list leaves video_list empty, and
     * the course then counts as over. A view made again starts from an empty list.
     */
    private void jsonToList(VideoCourseJson videoCourse) {
        // videoCourse must not be null, because getCourse_list is called on it directly; only the
        // list it returns may be null.
        list_chapter = videoCourse.getCourse_list();
        video_list.clear();

        if (list_chapter != null) {
            // The adapter and this fragment share list_chapter, so later in-place edits appear
            // once upDateList is called.
            adapter = new CourseListAdapter(context, list_chapter, 1);
            expand_list.setAdapter(adapter);

            for (int i = 0; i < list_chapter.size(); i++) {
                VideoChapterModel chapter = list_chapter.get(i);
                if (chapter != null) {
                    ArrayList<VideoChapterChildren> sections = chapter.getChildren();
                    if (sections != null) {
                        for (int j = 0; j < sections.size(); j++) {
                            VideoChapterChildren section = sections.get(j);
                            if (section != null) {
                                ArrayList<VideoModel> sectionVideos = section.getChildren();
                                if (sectionVideos != null) {
                                    // addAll adds references, not copies, so these entries share
                                    // state with the chapter tree.
                                    video_list.addAll(sectionVideos);
                                } else {
                                    VideoModel video = new VideoModel();
                                    video.setCc_id(section.getCc_id());
                                    video.setFile_id(section.getFile_id());
                                    video.setDuration(section.getDuration());
                                    video.setIs_finish(section.getIs_finish());
                                    video.setPeriod(section.getPeriod());
                                    video.setVideo_id(section.getVideo_id());
                                    video.setProgress(section.getProgress());
                                    video.setTotal(section.getTotal());
                                    video.setCourse_name(section.getCourse_name());
                                    video_list.add(video);
                                }

                            }
                        }
                    }
                }
            }
        }

        // Decided on every view creation; when it is true, judgeCourseIsOver has already posted
        // VerifyEvent(8).
        isCourseOver = judgeCourseIsOver();
        LogUtil.log("课程是否完成---------------》" + isCourseOver);
    }

    /**
     * Stops at the first video whose is_finish is not 1. An empty list gets through the loop and
     * counts as over, so it also posts VerifyEvent(8).
     */
    private boolean judgeCourseIsOver() {
        for (int i = 0; i < video_list.size(); i++) {
            if (video_list.get(i).getIs_finish() != 1) {
                return false;
            }
        }
        EventBus.getDefault().post(new VerifyEvent(8, false));
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a group collapses every other one, so only one chapter stays open at a time.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {// 关闭其他分组
                expand_list.collapseGroup(i);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
