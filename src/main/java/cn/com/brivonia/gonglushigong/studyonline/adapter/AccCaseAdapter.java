/*
 * Binds an expandable list of case groups, each with a title, an open or closed arrow and child
 * entries beneath it. The login flag and the user model are read once in the constructor and
 * decide both how child titles are coloured and what a child tap does. A logged-in user with
 * is_pay of at least 2 can open every entry in the detail screen, and each such tap logs an
 * analytics event. Otherwise only the first child of each group opens, and every other child leads
 * to the login screen. The detail screen gets the entry's content_id as a string and an empty
 * source.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.news.InfoDetailActivity_;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AccCaseAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<AccCaseModel> list;
    /**
     * Snapshot of the stored login flag, false when nothing is stored; this adapter never reads it
     * again, so only a newly built adapter reflects a later login.
     */
    private boolean isLogin;
    /**
     * Loaded together with the login flag; its is_pay value is compared with 2 both when a child
     * is bound and when it is tapped.
     */
    private UserModel userModel;

    public AccCaseAdapter(List<AccCaseModel> list, Context context) {
        this.list = list;
        this.context = context;
        this.isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        this.userModel = UserModel.getUserModel(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is no null check here, unlike getChildView, so each group must carry a non-null
        // child list.
        return list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getList().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ParentHolder holder;

        // The row is inflated only when the list offers no recycled view, and its holder is stored
        // in the tag so that later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_acc_case_parent, parent, false);
            holder = new ParentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        AccCaseModel model = list.get(groupPosition);
        if (model != null) {
            holder.tv_parent_title.setText(model.getTitle());
        }

        // The arrow is set on every bind from the expansion state the list passes in, so a
        // recycled row never keeps the arrow of another group.
        if (isExpanded) {
            holder.iv_stat.setImageResource(R.drawable.explist_open);
        } else {
            holder.iv_stat.setImageResource(R.drawable.explist_close);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_acc_case_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        AccCaseModel model = list.get(groupPosition);
        if (model != null) {
            List<AccCaseModel.ListDTO> list = model.getList();
            if (list != null && list.size() > 0) {
                AccCaseModel.ListDTO dto = list.get(childPosition);

                // Both branches set a colour, so a recycled row never keeps an old one. For an
                // entitled user every title gets the group-title colour; otherwise only child 0
                // does. Example: for three children and no login, child 0 gets the group colour
                // and children 1 and 2 get the child colour, which matches which rows open on tap.
                if (isLogin && userModel.getIs_pay() >= 2) {
                    holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.item_case_parent_title));
                } else {
                    if (childPosition == 0) {
                        holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.item_case_parent_title));
                    } else {
                        holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.item_case_child_title));
                    }
                }

                if (dto != null) {
                    holder.tv_child_title.setText(dto.getTitle());
                }
            }
        }

        // A new listener is installed on every bind and replaces the one from the recycled row; it
        // captures this bind's model and childPosition.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same test that picked the title colour, so a row coloured as open
                // really opens.
                if (isLogin && userModel.getIs_pay() >= 2) {
                    if (model != null) {
                        List<AccCaseModel.ListDTO> list = model.getList();
                        if (list != null && list.size() > 0) {
                            AccCaseModel.ListDTO dto = list.get(childPosition);
                            if (dto != null) {
                                // The analytics event is keyed by the entry title and is sent only
                                // on the entitled path, not for the free first entry.
                                MobclickAgent.onEvent(context, "anquananli", dto.getTitle());

                                Bundle bundle = new Bundle();
                                // Concatenating with "" turns content_id into the string extra
                                // that the detail screen receives.
                                bundle.putString("content_id", "" + dto.getContent_id());
                                bundle.putString("source", "");
                                UIManager.turnToAct(context, InfoDetailActivity_.class, bundle);
                            }
                        }
                    }
                } else {
                    // Free path: child 0 of each group opens without the analytics event.
                    if (childPosition == 0) {
                        if (model != null) {
                            List<AccCaseModel.ListDTO> list = model.getList();
                            if (list != null && list.size() > 0) {
                                AccCaseModel.ListDTO dto = list.get(childPosition);
                                if (dto != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_id", "" + dto.getContent_id());
                                    bundle.putString("source", "");
                                    UIManager.turnToAct(context, InfoDetailActivity_.class, bundle);
                                }
                            }
                        }
                    } else {
                        // Reached by any child after the first when the user is not entitled. This
                        // includes a logged-in user whose is_pay is 0 or 1, who is still sent to
                        // login.
                        UIManager.turnToAct(context, LoginActivity_.class);
                    }
                }

            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title and arrow views of a group row.
     */
    class ParentHolder {
        private TextView tv_parent_title;
        private ImageView iv_stat;

        public ParentHolder(View convertView) {
            tv_parent_title = convertView.findViewById(R.id.tv_parent_title);
            iv_stat = convertView.findViewById(R.id.iv_stat);
        }
    }

    class ChildHolder {
        private TextView tv_child_title;

        public ChildHolder(View convertView) {
            tv_child_title = convertView.findViewById(R.id.tv_child_title);
        }
    }

}
