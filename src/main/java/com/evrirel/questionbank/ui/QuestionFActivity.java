/*
 * Sets a fixed layout in onCreate after the base setup; its initViews and initActions hooks are
 * empty, so no views or handlers are bound.
 */
package com.evrirel.questionbank.ui;

import android.os.Bundle;

import com.evrirel.questionbank.R;

public class QuestionFActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_factivity);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initActions() {

    }


}
