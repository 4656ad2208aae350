/*
 * Loads in two steps. initViews requests the law categories; their callback builds the horizontal
 * tab strip and loads the first tab's groups, and the list callback fills the expandable list.
 * Tapping a tab marks it and loads that category. categories and laws keep the latest responses
 * and map tab and row positions back to ids, so they must match what the adapters show.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.view.OnRecycleViewItemCLickListener;
import cn.com.brivonia.gonglushigong.news.InfoDetailActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.LawListAdapter;
import cn.com.brivonia.gonglushigong.studyonline.adapter.LawsTagAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.AccCasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.AccCaseView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Laws by category tab. A paid learner opens every law; everyone else the first of each group,
 * the others lead to login (the same rule LawListAdapter colours by).
 */
public class LawsActivity extends BaseActivity2<AccCasePresenter> implements AccCaseView {

    ImageView title_img_back;
    TextView title_bar_name;
    RecyclerView recycler_tabs;
    ExpandableListView expand_list;

    /**
     * Set by getTableListSuccess; loadLaws indexes it by tab position, so it must be set before
     * any tab is tapped.
     */
    private List<CategoryModel> categories;
    /**
     * Replaced on every list response, and read by the child click to find the tapped law.
     */
    private List<AccCaseModel> laws;
    private LawsTagAdapter tagAdapter;

    @Override
    public AccCasePresenter createPresenter() {
        return new AccCasePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("法律法规");
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal, so the categories lie in a single row of tabs.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recycler_tabs.setLayoutManager(manager);
        expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Login is checked first, so with short-circuit && getUserModel is never read when
                // isLogin is false. isLogin true with is_pay 2 opens any child; isLogin false, or
                // is_pay 1, opens only child 0 and sends child 1 to login.
                boolean paid = PreferenceUtils.getPrefBoolean(LawsActivity.this, PrefereStringUtil.isLogin, false)
                        && UserModel.getUserModel(LawsActivity.this).getIs_pay() >= 2;
                if (paid || childPosition == 0) {
                    Bundle bundle = new Bundle();
                    // The group and child positions index straight into laws, the list behind the
                    // adapter set last.
                    bundle.putString("content_id", "" + laws.get(groupPosition).getList().get(childPosition).getContent_id());
                    bundle.putString("source", "");
                    UIManager.turnToAct(LawsActivity.this, InfoDetailActivity_.class, bundle);
                } else {
                    UIManager.turnToAct(LawsActivity.this, LoginActivity_.class);
                }
                // Returning true marks the click as handled in both branches.
                return true;
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", "law");
        // Only the categories are asked for here; the laws follow once getTableListSuccess runs.
        presenter.getTableList(params, GetMapParams.getHeaderMap(params, this));
    }

    private void loadLaws(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "law");
        // category_id narrows the law groups to the tapped tab; a null id goes out as the text
        // null through the string concatenation.
        params.put("category_id", "" + categories.get(position).getId());
        presenter.getAccCaseList(params, GetMapParams.getHeaderMap(params, this));
    }

    @Override
    public void getTableListSuccess(List<CategoryModel> list) {
        categories = list;
        tagAdapter = new LawsTagAdapter(this, list, 0);
        tagAdapter.setOnItemClickListener(new OnRecycleViewItemCLickListener() {
            @Override
            public void onItemClick(int position) {
                // The tab is marked before its laws are requested, so the strip shows the choice
                // right away.
                tagAdapter.changeChickId(position);
                loadLaws(position);
            }
        });
        recycler_tabs.setAdapter(tagAdapter);
        // An empty category list leaves the laws unloaded, since get(0) on an empty list would
        // throw.
        if (!list.isEmpty()) {
            loadLaws(0);
        }
    }

    @Override
    public void getAssCaseListSuccess(List<AccCaseModel> list) {
        laws = list;
        // A new adapter per response; the tapped category's groups replace the previous ones.
        expand_list.setAdapter(new LawListAdapter(list, this));
    }
}
