/*
 * Callbacks a presenter invokes with its two loaded lists: cases, and the categories used to tag
 * them.
 */
package cn.com.brivonia.gonglushigong.studyonline.view;

import cn.com.brivonia.gonglushigong.base.BaseView;
import cn.com.brivonia.gonglushigong.studyonline.bean.AccCaseModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.CategoryModel;

import java.util.List;

/**
 * Case and category lists of AccCasePresenter.
 */
public interface AccCaseView extends BaseView {
    void getAssCaseListSuccess(List<AccCaseModel> list);

    /**
     * Delivers the categories used as filter tags for the case list.
     */
    void getTableListSuccess(List<CategoryModel> list);
}
