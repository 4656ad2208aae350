/*
 * Lists chapters with a count of the questions each holds for the chosen subject, in a plain
 * ListView adapter. For each row getView counts the matching rows of cxt_question by chapter_id
 * and subject_id. A tap runs that query again, stores the loaded questions in the shared
 * Configuration.questionList and opens AnswerActivity. setSubjectType should be called before rows
 * are drawn, because the subject id starts at 0.
 */
package com.evrirel.questionbank.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.model.KnowledgePointsModel;
import com.evrirel.questionbank.ui.AnswerActivity;

import java.util.ArrayList;
import java.util.List;

public class KnowledgePointsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The readable database is opened once in the constructor, and the count queries and click
     * handlers both use it.
     */
    private SQLiteDatabase db;
    private List<KnowledgePointsModel> list = new ArrayList<KnowledgePointsModel>();
    private int subjectType;

    public KnowledgePointsAdapter(Context mContext, List<KnowledgePointsModel> list) {
        this.mContext = mContext;
        this.list = list;
        this.db = DbManager.getIntance(mContext).getReadableDatabase();
    }

    /**
     * This only affects rows drawn afterwards; each existing row keeps the query text it built
     * when it was bound.
     */
    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KnowledgePointsHolder knowledgePointsHolder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            knowledgePointsHolder = new KnowledgePointsHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_points, null);
            convertView.setTag(knowledgePointsHolder);
            initViews(knowledgePointsHolder, convertView);
        } else {
            knowledgePointsHolder = (KnowledgePointsHolder) convertView.getTag();
        }
        // Row numbers are shown 1-based, e.g. position 0 shows "1".
        knowledgePointsHolder.positionText.setText(position + 1 + "");
        knowledgePointsHolder.ContentText.setText(list.get(position).chapter_name);
        // The query is built by concatenation, e.g. chapter_id 5 and subject 2 give "... where
        // chapter_id=5 and subject_id=2", and it is kept final so the click listener can run the
        // same text.
        final String sql = "select * from cxt_question where chapter_id=" + list.get(position).chapter_id + " and subject_id=" + subjectType;
        Cursor c = db.rawQuery(sql, null);
        // Only the row count is used here, so the cursor is closed straight away.
        int num = c.getCount();
        c.close();
        knowledgePointsHolder.sumText.setText(num + "");

        // A tap runs the same query again, so it loads the questions that were counted.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor cursor = db.rawQuery(sql, null);
                Configuration.questionList = DbManager.getData(mContext, cursor);
                cursor.close();
                // An empty result opens nothing and shows a long toast saying this knowledge point
                // has no questions.
                if (Configuration.questionList.size() > 0) {
                    Intent i = new Intent(mContext, AnswerActivity.class);
                    // The type extra is the row position plus 40, e.g. the third row sends 42, and
                    // the subject id is passed along.
                    i.putExtra("type", position + 40);
                    i.putExtra("subjectType", subjectType);
                    // NEW_TASK lets the activity start even when mContext is not an Activity
                    // context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                } else {
                    Toast.makeText(mContext, "此知识点没有题目", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    private void initViews(KnowledgePointsHolder holder, View view) {
        holder.positionText = (TextView) view.findViewById(R.id.position_img);
        holder.ContentText = (TextView) view.findViewById(R.id.content_text);
        holder.sumText = (TextView) view.findViewById(R.id.num_text);
    }

    public class KnowledgePointsHolder {
        public TextView positionText;
        public TextView ContentText;
        public TextView sumText;
    }
}
