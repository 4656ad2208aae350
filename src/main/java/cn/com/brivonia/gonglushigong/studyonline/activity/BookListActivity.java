/*
 * Fetches the groups of type book and merges their items, in the order received, into one flat
 * list shown in a ListView. A tapped row opens that item's detail page by its content_id. The
 * books list is shared by the adapter and the click handler, so a row position is also an index
 * into books.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.news.InfoDetailActivity_;
import cn.com.brivonia.gonglushigong.studyonline.adapter.BookListAdapter;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.AccCasePresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.AccCaseView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Books, one list with a header per book type; a row opens the book's page.
 */
public class BookListActivity extends BaseActivity2<AccCasePresenter> implements AccCaseView {

    ImageView title_img_back;
    TextView title_bar_name;
    ListView list_view;

    /**
     * final and refilled in place on each success instead of being replaced, so the click listener
     * always reads this one list.
     */
    private final List<AccCaseModel.ListDTO> books = new ArrayList<>();

    @Override
    public AccCasePresenter createPresenter() {
        return new AccCasePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("安全书籍");
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns a null content_id into the text null
                // instead of throwing.
                bundle.putString("content_id", "" + books.get(position).getContent_id());
                bundle.putString("source", "");
                UIManager.turnToAct(BookListActivity.this, InfoDetailActivity_.class, bundle);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("type", "book");
        presenter.getAccCaseList(params, GetMapParams.getHeaderMap(params, this));
    }

    /** Each group is one book type, so its books stay together under one header. */
    @Override
    public void getAssCaseListSuccess(List<AccCaseModel> list) {
        // Cleared first so a second response does not add onto the last one; groups of 2 and 3
        // items give 5 books, with the first group at positions 0 and 1.
        books.clear();
        for (AccCaseModel group : list) {
            // getList must not return null here, since addAll with a null collection throws
            // NullPointerException.
            books.addAll(group.getList());
        }
        list_view.setAdapter(new BookListAdapter(books, this));
    }

    /**
     * Left empty; this screen asks only for the book groups, never for categories.
     */
    @Override
    public void getTableListSuccess(List<CategoryModel> list) {
    }
}
