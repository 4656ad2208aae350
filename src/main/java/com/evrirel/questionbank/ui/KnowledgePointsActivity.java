/*
 * Lists the knowledge-point breakdown for one subject. The list comes from
 * Configuration.getKnowledgePointsList and is shown in a ListView through KnowledgePointsAdapter.
 * The adapter is also given the subject type before it is attached.
 */
package com.evrirel.questionbank.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.KnowledgePointsAdapter;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;

public class KnowledgePointsActivity extends BaseActivity {
    private KnowledgePointsAdapter adapter;
    private SQLiteDatabase db;
    private ListView listView;
    private int subjectType;

    @Override
    protected void initData() {
        super.initData();
        // The fallback is the field's own value, still the int default of 0 here, since nothing
        // assigns it before this line.
        this.subjectType = getIntent().getIntExtra("subjectType", this.subjectType);
        this.db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_knowledge_points);
        initDefaultViews();
        this.titleText.setText("知识点细分练习");
        this.listView = (ListView) findViewById(R.id.list_view);
        // The list is built once, when views are created, so it does not change while the screen
        // stays open.
        this.adapter = new KnowledgePointsAdapter(this.mContext, Configuration.getKnowledgePointsList(this, this.subjectType));
        this.adapter.setSubjectType(this.subjectType);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initActions() {
    }
}
