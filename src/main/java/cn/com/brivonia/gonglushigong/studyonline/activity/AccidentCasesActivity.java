/*
 * Shows a grouped list fetched by type. initViews sets the title, wires the back arrow and asks
 * the presenter for the list, and the presenter's success callback puts the groups into the
 * expandable list. listTitle and listType are the only per-screen settings, so a subclass that
 * sets them in its constructor, before initViews runs, gets the same screen for another type.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.studyonline.adapter.AccCaseAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.AccCasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.AccCaseView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accident cases (and, through SOPActivity, standards) listed in groups; AccCaseAdapter opens the
 * rows (all of them for a paid learner, the first of each group for everyone else).
 */
public class AccidentCasesActivity extends BaseActivity2<AccCasePresenter> implements AccCaseView {

    ImageView title_img_back;
    TextView title_bar_name;
    ExpandableListView expand_list;

    /**
     * Read only in initViews, so a new value must be in place before the views are bound;
     * SOPActivity's constructor changes both.
     */
    protected String listTitle = "安全案例";
    protected String listType = "case";

    @Override
    public AccCasePresenter createPresenter() {
        return new AccCasePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText(listTitle);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<String, String> params = new HashMap<>();
        // The type key picks which groups the backend sends back: case here, sop when SOPActivity
        // runs this code.
        params.put("type", listType);
        presenter.getAccCaseList(params, GetMapParams.getHeaderMap(params, this));
    }

    @Override
    public void getAssCaseListSuccess(List<AccCaseModel> list) {
        // A fresh adapter is built from each successful list, replacing whatever the list showed
        // before.
        expand_list.setAdapter(new AccCaseAdapter(list, this));
    }

    /**
     * Left empty because this screen only calls getAccCaseList, so the category callback has
     * nothing to do.
     */
    @Override
    public void getTableListSuccess(List<CategoryModel> list) {
    }
}
