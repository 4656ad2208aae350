/*
 * Lists the ways questions can be grouped for the current licence and subject. getData queries the
 * question table twice, once for the distinct question types and once for the distinct image
 * types, and turns each code into a label. initViews opens the readable database before calling
 * getData, and the same database handle goes to the adapter together with the subject type.
 */
package com.evrirel.questionbank.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.adapter.TopicSelectionAdapter;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.TopicSelectionModel;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectionActivity extends BaseActivity {

    private ListView listView;

    private TopicSelectionAdapter adapter;

    SQLiteDatabase db;

    private int subjectType;

    @Override
    protected void initData() {
        super.initData();
        // Without the extra, the field's own initial value 0 is used.
        this.subjectType = getIntent().getIntExtra("subjectType", this.subjectType);
    }

    @Override
    protected void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_topic_selection);
        initDefaultViews();
        titleText.setText("题型选择");
        listView = findViewById(R.id.list_view);

        // Must be assigned before getData runs on the next line, since both queries use it.
        db = DbManager.getIntance(getApplicationContext()).getReadableDatabase();

        adapter = new TopicSelectionAdapter(mContext, getData(), db);
        adapter.setSubjectType(subjectType);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Always returns exactly two groups, first by question type and then by content type; a group
     * whose query finds no rows keeps an empty item list.
     */
    public List<TopicSelectionModel> getData() {
        List<TopicSelectionModel> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TopicSelectionModel model = new TopicSelectionModel();
            List<String> numberList = new ArrayList<>();
            if (i == 0) {
                model.title = "按题型";

                // The distinct and order by clauses give each type once in ascending code order,
                // so the labels appear in the order of codes 1, 2 and 3.
                String sql = "select distinct question_type from cxt_question where  LICENCE_ID=" +
                        SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId() + " and subject_id=" + subjectType
                        + " order by question_type";
                Cursor cursor = db.rawQuery(sql, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Codes other than 1, 2 and 3 are skipped without a label.
                        if (cursor.getInt(cursor.getColumnIndex("question_type")) == 1) {
                            numberList.add("单选题");
                        } else if (cursor.getInt(cursor.getColumnIndex("question_type")) == 2) {
                            numberList.add("多选题");
                        } else if (cursor.getInt(cursor.getColumnIndex("question_type")) == 3) {
                            numberList.add("判断题");
                        }
                    } while (cursor.moveToNext());
                }
                // Closed after reading, so the cursor is released even when it held no rows.
                if (cursor != null) {
                    cursor.close();
                }

                model.items = numberList;
            } else {
                model.title = "按内容类型";
                // Follows the same pattern for image types, with codes 0, 1 and 2 mapped to text,
                // picture and animation labels and any other code skipped.
                String sql = "select distinct image_type from cxt_question where  LICENCE_ID=" +
                        SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId() +
                        " and subject_id=" + subjectType + " order by image_type";
                Cursor cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        if (cursor.getInt(cursor.getColumnIndex("image_type")) == 0) {
                            numberList.add("文字题");
                        } else if (cursor.getInt(cursor.getColumnIndex("image_type")) == 1) {
                            numberList.add("图文题");
                        } else if (cursor.getInt(cursor.getColumnIndex("image_type")) == 2) {
                            numberList.add("动画题");
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                model.items = numberList;
            }
            list.add(model);
        }
        return list;
    }
}
