/*
 * Shows a grid of topic categories for targeted practice. initData picks one of two parallel sets,
 * a "、"-separated name string and an id array in the same order, choosing the first when
 * subjectType is 1 and the second for any other value. getData splits the names and pairs each
 * with the id at the same index. The resulting list and subjectType are passed to
 * SpecialPracticeAdapter.
 */
package com.evrirel.questionbank.ui;

import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.SpecialPracticeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialPracticeActivity extends BaseActivity {

    private GridView listView;
    private SpecialPracticeAdapter adapter;

    private int subjectType;
    private String tags;
    private int[] ids;

    @Override
    protected void initData() {
        super.initData();
        // Defaults to 1, the first set, when the extra is missing.
        subjectType = getIntent().getIntExtra("subjectType", 1);
        if (subjectType == 1) {
            tags = "标志题、标线题、信号灯题、灯光题、时间题、手势题、仪表题、装置题、记分题、速度题、驾驶行为题、交通事故题、通行规则题、禁止行为题、驾驶证题、机动车登记题、科目考试题、处罚题、刑事责任题";
            // The ids must match the names in order and in count; each set has 19 entries.
            ids = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 11, 13, 15, 16, 17, 19, 20, 21, 22, 23, 24};
        } else {
            tags = "标志题、标线题、信号灯题、灯光题、手势题、距离题、仪表题、驾驶行为题、安全驾驶题、恶劣气象题、复杂道路题、高速公路题、危化品题、文明礼让题、险情预测题、夜间驾驶题、应急处置题、案例分析题、危险源辨识题";
            ids = new int[]{39, 40, 41, 42, 44, 50, 45, 53, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73};
        }

    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_special_practice);
        initDefaultViews();
        titleText.setText("专项练习");
        listView = (GridView) findViewById(R.id.list_view);
        adapter = new SpecialPracticeAdapter(mContext, subjectType);
        adapter.setList(getData());
        listView.setAdapter(adapter);

    }

    private List<SpecialPracticeModel> getData() {
        List<SpecialPracticeModel> datas = new ArrayList<>();
        // Splitting on "、" gives one entry per name, and entry i takes ids[i], e.g. "标志题" gets 1
        // for subject 1 and 39 otherwise. More names than ids would throw
        // ArrayIndexOutOfBoundsException, while extra ids are ignored.
        String[] t = tags.split("、");
        for (int i = 0; i < t.length; i++) {
            SpecialPracticeModel p = new SpecialPracticeModel();
            p.tagId = ids[i];
            p.tagName = t[i];
            datas.add(p);
        }
        return datas;
    }

    @Override
    protected void initActions() {

    }

    /**
     * Non-static inner class, so each instance keeps a reference to the activity.
     */
    public class SpecialPracticeModel {
        public int tagId;
        public String tagName;
    }
}
