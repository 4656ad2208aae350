/*
 * Shows parent licence groups, each row holding a title and a nested grid of its children filled
 * by LicenceChildAdapter. A single selected id, click_id, is shared downward, and every bind
 * builds a new child adapter with the current value so the grid highlights the matching child.
 * Tapping a child cell calls updateClick, which stores the tapped id and calls
 * notifyDataSetChanged. That rebinds every visible row, so all child grids are rebuilt with the
 * new highlight.
 */
package cn.com.brivonia.gonglushigong.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.bean.LicenceBean;
import cn.com.brivonia.gonglushigong.main.view.GridViewInList;

import java.util.List;

public class LicenceListAdapter extends BaseAdapter {

    private List<LicenceBean> prentList;
    private Context context;
    private int click_id;

    //更新数据
    public void updateClick(int licence_id) {
        // This is the one selection for all child grids. The rebind hands it to fresh child
        // adapters, so a tap in one group clears the highlight in every other group.
        click_id = licence_id;
        notifyDataSetChanged();
    }

    public LicenceListAdapter(Context context, List<LicenceBean> prentList, int licence_id) {
        this.context = context;
        this.prentList = prentList;
        this.click_id = licence_id;
    }

    @Override
    public int getCount() {
        return prentList.size();
    }

    @Override
    public Object getItem(int position) {
        return prentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicenceHolder licenceHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_licence_prent, parent, false);
            licenceHolder = new LicenceHolder(convertView);
            convertView.setTag(licenceHolder);
        } else {
            licenceHolder = (LicenceHolder) convertView.getTag();
        }

        LicenceBean group = prentList.get(position);
        List<LicenceBean> children = group.getChildren();
        // Only groups with at least one child set the title, the colour and the child grid; a
        // recycled row bound to a group without children is cleared.
        if (children != null && children.size() > 0) {
            licenceHolder.text.setText(group.getLicence_name());
            licenceHolder.view_point.setBackgroundResource(R.color.licence_title_3);
            // A fresh child adapter is made on each bind so it carries the current click_id. Its
            // constructor casts this same context to LicenceCheckInterface, so the context must
            // implement it.
            LicenceChildAdapter adapter = new LicenceChildAdapter(context, children, click_id);
            licenceHolder.childGrid.setAdapter(adapter);
        } else {
            licenceHolder.text.setText("");
            // Resource id 0 removes the background.
            licenceHolder.view_point.setBackgroundResource(0);
            licenceHolder.childGrid.setAdapter(null);
        }

        // Here parent is the child grid, so getItemAtPosition returns the child adapter's
        // LicenceBean. The listener is replaced on every bind.
        licenceHolder.childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LicenceBean itemAtPosition = (LicenceBean) parent.getItemAtPosition(position);
                LicenceListAdapter.this.updateClick(itemAtPosition.getLicence_id());
            }
        });

        return convertView;
    }

    class LicenceHolder {
        private TextView text;//父布局
        private View view_point;//父布局
        private GridViewInList childGrid;

        public LicenceHolder(View convertView) {
            view_point = convertView.findViewById(R.id.view_point);
            text = convertView.findViewById(R.id.tv_item_prent);
            childGrid = convertView.findViewById(R.id.gd_item_children);
        }
    }
}
