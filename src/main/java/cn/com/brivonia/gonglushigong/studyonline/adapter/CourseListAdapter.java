/*
 * Renders a course as an expandable list of chapters. A chapter either plays as a single video or
 * expands into sections, and a section either plays itself or holds a nested video list bound
 * through SectionListAdapter. Each playable tap builds or picks a VideoModel and posts a
 * ChangeVideoEvent on the default EventBus. When the rule model's order flag is 1 and the user's
 * is_pay is at least 2, an unfinished video may start only if the one before it in a flat play
 * order is finished. initModleList rebuilds that order whenever a chapter list is set.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ChangeVideoEvent;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterChildren;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoChapterModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.VideoModel;
import cn.com.brivonia.gonglushigong.ui.ListviewInScrollView;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CourseListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<VideoChapterModel> childNodes;
    /**
     * Only passed on to each nested SectionListAdapter; this class does not otherwise read it.
     */
    private int viewType;
    /**
     * Read once at construction; its order flag being 1 switches on the in-order check for every
     * tap.
     */
    private RuleModel ruleModel;
    private UserModel userModel;

    /**
     * Flat play order used by aboveVideoIsOver; it stays null until a non-empty chapter list
     * arrives.
     */
    private ArrayList<VideoModel> models;

    public CourseListAdapter(Context context, ArrayList<VideoChapterModel> childNodes, int viewType) {
        super();
        this.context = context;
        this.childNodes = childNodes;
        this.viewType = viewType;
        // The flat play order used by the ordering check is built from the list; upDateList
        // builds it again from the new data.
        initModleList(childNodes);
        ruleModel = RuleModel.getRule(context);
        userModel = UserModel.getUserModel(context);
    }

    /**
     * A null or empty list makes initModleList return early, so the previous play order stays in
     * place while the groups go empty.
     */
    public void upDateList(ArrayList<VideoChapterModel> childNodes) {
        this.childNodes = childNodes;
        initModleList(childNodes);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Only this method checks for null; the others assume the list exists, since the list asks
        // for no group while the count is 0.
        if (childNodes == null) {
            return 0;
        }
        return childNodes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return childNodes.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<VideoChapterChildren> children = childNodes.get(groupPosition).getChildren();
        if (children == null)
            return 0;
        return children.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNodes.get(groupPosition).getChildren();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        ParentHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_parent, parent, false);
            holder = new ParentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        final VideoChapterModel bean = childNodes.get(groupPosition);
        // The completion label shows when progress equals total. Example: 5 of 5 shows it and 4 of
        // 5 hides it; a chapter with 0 of 0 also shows it.
        if (bean.getProgress() == bean.getTotal()) {
            holder.parent_over.setVisibility(View.VISIBLE);
        } else {
            holder.parent_over.setVisibility(View.GONE);
        }

        holder.parent_title.setText(bean.getName());

        // A chapter without sections plays as one video, built from the chapter's own fields. Such
        // chapters are left out of the play order, so aboveVideoIsOver finds no match for them and
        // lets them play.
        if (bean.getChildren() == null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoModel model = new VideoModel();
                    model.setCc_id(bean.getCc_id());
                    model.setFile_id(bean.getFile_id());
                    model.setDuration(bean.getDuration());
                    model.setIs_finish(bean.getIs_finish());
                    model.setPeriod(bean.getPeriod());
                    model.setVideo_id(bean.getVideo_id());
                    model.setProgress(bean.getProgress());
                    model.setTotal(bean.getTotal());
                    model.setCourse_name(bean.getCourse_name());

                    LogUtil.log("---------->" + model.toString());

                    // A tap is refused only when all four conditions hold. Example: is_pay 2,
                    // is_finish 0, order 1 and a previous video with is_finish 0 shows the toast.
                    // A user with is_pay 1, or a video already finished, always plays.
                    if (userModel.getIs_pay() >= 2 && model.getIs_finish() == 0 && ruleModel.getOrder() == 1 && !aboveVideoIsOver(model)) {
                        ToastUtils.showToast("请按顺序观看");
                    } else {
                        EventBus.getDefault().post(new ChangeVideoEvent(model, true));
                    }
                }
            });
        } else {
            // A row recycled from a childless chapter drops its handler, so a tap expands again.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_children_list, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // The group is looked up again on each bind, and children is the section at this position;
        // getChildrenCount ensures it exists.
        final VideoChapterModel chapterModel = childNodes.get(groupPosition);
        VideoChapterChildren children = chapterModel.getChildren().get(childPosition);
        // A new SectionListAdapter is built on every bind. The name text's listener is cleared so
        // that a row recycled from a playable section does not start that section's video.
        if (children.getChildren() != null) {
            SectionListAdapter adapter = new SectionListAdapter(context, children.getChildren(), viewType);
            holder.list_section_children.setAdapter(adapter);
            holder.tv_section_name.setOnClickListener(null);
            holder.list_section_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast relies on SectionListAdapter returning a VideoModel from getItem;
                    // these are the same objects initModleList added to the play order.
                    VideoModel itemAtPosition = (VideoModel) parent.getItemAtPosition(position);
                    LogUtil.log("---------->" + itemAtPosition.toString());
                    if (userModel.getIs_pay() >= 2 && itemAtPosition.getIs_finish() == 0 && ruleModel.getOrder() == 1 && !aboveVideoIsOver(itemAtPosition)) {
                        ToastUtils.showToast("请按顺序观看");
                    } else {
                        EventBus.getDefault().post(new ChangeVideoEvent(itemAtPosition, true));
                    }
                }
            });
        } else {
            // For a section without its own videos, only the name text is clickable, not the whole
            // row; a nested list left from a recycled row is dropped.
            holder.list_section_children.setAdapter(null);
            holder.tv_section_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoModel model = new VideoModel();
                    // The fields are copied the same way initModleList builds a section's entry,
                    // so the video_id matches that entry in the play order.
                    model.setCc_id(chapterModel.getChildren().get(childPosition).getCc_id());
                    model.setFile_id(chapterModel.getChildren().get(childPosition).getFile_id());
                    model.setDuration(chapterModel.getChildren().get(childPosition).getDuration());
                    model.setIs_finish(chapterModel.getChildren().get(childPosition).getIs_finish());
                    model.setPeriod(chapterModel.getChildren().get(childPosition).getPeriod());
                    model.setVideo_id(chapterModel.getChildren().get(childPosition).getVideo_id());
                    model.setProgress(chapterModel.getChildren().get(childPosition).getProgress());
                    model.setTotal(chapterModel.getChildren().get(childPosition).getTotal());
                    model.setCourse_name(chapterModel.getChildren().get(childPosition).getCourse_name());

                    LogUtil.log("---------->" + model.toString());

                    if (userModel.getIs_pay() >= 2 && model.getIs_finish() == 0 && ruleModel.getOrder() == 1 && !aboveVideoIsOver(model)) {
                        ToastUtils.showToast("请按顺序观看");
                    } else {
                        EventBus.getDefault().post(new ChangeVideoEvent(model, true));
                    }
                }
            });
        }
        // The section name is set on both paths, so recycled rows never show a stale title.
        holder.tv_section_name.setText(children.getCourse_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ParentHolder {
        TextView parent_title;
        TextView parent_over;

        public ParentHolder(View convertView) {
            parent_title = convertView.findViewById(R.id.tv_parent_title);
            parent_over = convertView.findViewById(R.id.text_isOver);
        }
    }

    class ChildHolder {
        TextView tv_section_name;
        ListviewInScrollView list_section_children;

        public ChildHolder(View convertView) {
            tv_section_name = convertView.findViewById(R.id.tv_section_name);
            list_section_children = convertView.findViewById(R.id.list_section_children);
        }
    }

    /**
     * Flattens chapters, then sections, in list order. A section without videos adds one
     * VideoModel built from its own fields; otherwise all its videos are added. Example: chapter A
     * with s1 holding v1 and v2 and s2 holding none, plus chapter B without sections, gives [v1,
     * v2, s2]; B adds nothing.
     */
    private void initModleList(ArrayList<VideoChapterModel> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        models = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<VideoChapterChildren> children = list.get(i).getChildren();
            if (children == null || children.size() <= 0) {
                continue;
            }
            for (int j = 0; j < children.size(); j++) {
                VideoChapterChildren section = children.get(j);
                ArrayList<VideoModel> sectionVideos = section.getChildren();
                if (sectionVideos == null || sectionVideos.size() <= 0) {
                    VideoModel model = new VideoModel();
                    model.setCc_id(section.getCc_id());
                    model.setFile_id(section.getFile_id());
                    model.setDuration(section.getDuration());
                    model.setIs_finish(section.getIs_finish());
                    model.setPeriod(section.getPeriod());
                    model.setVideo_id(section.getVideo_id());
                    model.setProgress(section.getProgress());
                    model.setTotal(section.getTotal());
                    model.setCourse_name(section.getCourse_name());
                    models.add(model);
                } else {
                    models.addAll(sectionVideos);
                }
            }
        }
    }

    /**
     * Returns true when the play order is empty or the video is not found. For a match at index 0
     * it is also true; otherwise it is true only if the previous entry's is_finish is 1. Example:
     * for [v1 finished, v2 unfinished, v3], tapping v3 returns false and tapping v2 returns true.
     * Only the first entry with a matching video_id counts.
     */
    private boolean aboveVideoIsOver(VideoModel model) {
        if (models == null || models.size() < 1) {
            return true;
        }
        for (int i = 0; i < models.size(); i++) {
            VideoModel videoModel = models.get(i);
            if (videoModel.getVideo_id() == model.getVideo_id()) {
                if (i > 0) {
                    return models.get(i - 1).getIs_finish() == 1;
                } else {
                    return true;
                }
            }
        }
        return true;
    }
}
