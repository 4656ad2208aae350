/*
 * Shows the app-wide study rule text from the stored rule model, read once when the view is
 * created. When the model is missing, or its content counts as empty under MyTextUtils.isEmpty,
 * the fixed "暂无规则" text is shown instead.
 */
package cn.com.brivonia.gonglushigong.studyonline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseFragment;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;

/**
 * @PackAge cn.com.brivonia.gonglushigong.studyonline.fragment
 * 学习-学习规则
 */
public class StudyRuleFragment extends BaseFragment {

    private TextView text_rule;
    private String rule;

    public static StudyRuleFragment newInstance() {
        return new StudyRuleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_study_rule, container, false);
        text_rule = view.findViewById(R.id.text_rule);
        // Read from storage each time the view is created, so a change to the stored rules shows
        // only after the view is rebuilt.
        RuleModel ruleModel = RuleModel.getRule(getActivity());
        if (ruleModel != null) {
            rule = ruleModel.getRule_content();
            if (!MyTextUtils.isEmpty(rule)) {
                text_rule.setText(rule);
            } else {
                text_rule.setText("暂无规则");
            }
        } else {
            text_rule.setText("暂无规则");
        }

        return view;
    }

    @Override
    public BasePresenter createPresenter() {
        // The fragment sends no requests, so it supplies no presenter.
        return null;
    }
}
