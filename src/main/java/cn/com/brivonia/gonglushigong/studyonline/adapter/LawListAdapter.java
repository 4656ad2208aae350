/*
 * Feeds an expandable list in which each group is an AccCaseModel and that model's nested list
 * gives the group's children. The constructor reads the login flag and the user model once, so
 * later login or payment changes appear only in a newly built adapter. Group rows show the group
 * title. Child rows show a title and a summary and are colored from that saved state. Both kinds
 * of row reuse recycled views through a holder kept in the view's tag.
 */
package cn.com.brivonia.gonglushigong.studyonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import java.util.List;

public class LawListAdapter extends BaseExpandableListAdapter {
    private List<AccCaseModel> list;
    private Context context;
    private boolean isLogin;
    private UserModel userModel;

    public LawListAdapter(List<AccCaseModel> list, Context context) {
        this.list = list;
        this.context = context;
        // The flag defaults to false when no value is stored, so a fresh install renders as logged
        // out.
        this.isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin, false);
        this.userModel = UserModel.getUserModel(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The nested list's size is read directly, so every group's nested list must be non-null
        // before the list asks for counts.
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
        // Child ids are only the child's position, so ids repeat across groups: the second child
        // of every group gets id 1.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View itemView, ViewGroup viewGroup) {
        // A new row is inflated only when there is no view to reuse. A reused view carries its
        // holder as its tag, so no findViewById lookups are repeated.
        ParentHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_law_parent_layout, viewGroup, false);
            holder = new ParentHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ParentHolder) itemView.getTag();
        }

        AccCaseModel model = list.get(groupPosition);
        if (model != null) {
            holder.item_parent_title.setText(model.getTitle());
        }
        return itemView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View itemView, ViewGroup viewGroup) {
        ChildHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_law_child_layout, viewGroup, false);
            holder = new ChildHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ChildHolder) itemView.getTag();
        }

        AccCaseModel model = list.get(i);
        if (model != null) {
            List<AccCaseModel.ListDTO> list = model.getList();
            if (list != null && list.size() > 0) {
                AccCaseModel.ListDTO childModel = list.get(i1);
                // Paid, logged-in users (is_pay 2 or more) get every child highlighted. Anyone
                // else gets only the first child highlighted and the rest greyed: a logged-out
                // user with three children sees child 0 highlighted and children 1 and 2 grey.
                // Every branch sets all three colors because a recycled view keeps the colors of
                // the row it last showed.
                if (isLogin && userModel.getIs_pay()>=2) {
                    holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.law_child_title_color));
                    holder.item_child_time.setTextColor(context.getResources().getColor(R.color.black2));
                    holder.view_point.setBackgroundResource(R.color.law_child_title_color);
                }else if (i1 == 0) {
                    holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.law_child_title_color));
                    holder.item_child_time.setTextColor(context.getResources().getColor(R.color.black2));
                    holder.view_point.setBackgroundResource(R.color.law_child_title_color);
                }else {
                    holder.tv_child_title.setTextColor(context.getResources().getColor(R.color.item_case_child_title_n));
                    holder.item_child_time.setTextColor(context.getResources().getColor(R.color.item_case_child_title_n));
                    holder.view_point.setBackgroundResource(R.color.item_case_child_title_n);
                }
                // The colors above are applied even when the child entry is null; only the texts
                // depend on it.
                if (childModel != null) {
                    holder.tv_child_title.setText(childModel.getTitle());
                    holder.item_child_time.setText(childModel.getSummary());
                }
            }
        }

        return itemView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class ParentHolder {
        private TextView item_parent_title;

        public ParentHolder(View view) {
            item_parent_title = (TextView) view.findViewById(R.id.item_parent_title);
        }
    }

    class ChildHolder {
        private TextView tv_child_title;
        private TextView item_child_time;
        private View view_point;

        public ChildHolder(View view) {
            tv_child_title = view.findViewById(R.id.item_child_title);
            item_child_time = view.findViewById(R.id.item_child_time);
            view_point = view.findViewById(R.id.view_point);
        }
    }
}
