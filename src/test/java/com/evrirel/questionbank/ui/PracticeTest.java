/*
 * Tests the practice modes of subject 212 against the per-test backend and the local database.
 * Sequential practice (type 100) stores each answer, puts wrong ones in the dated wrong-answer
 * table, collects questions and reopens at the saved position. Practice by type and unanswered
 * practice are started from the bank screen after its /upgrade has added a 14th question. count
 * reads the tables directly, so the checks go through the stored rows, not only the views.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.utils.DateUtil;

import org.junit.Test;

/** Practice of a subject: sequential (answers, wrong-answer book, collect, saved position, recite mode), by type, unanswered, number grid. */
public class PracticeTest extends QbScreenTest {

    /**
     * Type 100 is the sequential practice that order_box on the bank screen also starts.
     */
    private AnswerActivity sequential() {
        return start(AnswerActivity.class, intent(AnswerActivity.class).putExtra("subjectType", 212).putExtra("type", 100));
    }

    private static String text(AnswerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the number of rows the query yields and closes the cursor before returning.
     */
    private int count(String sql) {
        Cursor c = DbManager.getIntance(app).getReadableDatabase().rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void sequentialPracticeKeepsAnswersWrongOnesCollectsAndPosition() {
        AnswerActivity a = sequential();
        assertEquals("1/13", text(a, R.id.sum_text));

        // The first question is 21201. The wrong row holds the practice type, the subject, licence
        // 229 and today's date.
        answer(a, false); // a wrong answer goes into the wrong-answer book of today, the page stays
        String today = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        assertEquals(1, count("select * from wrong where q_id=21201 and type_id=100 and toptype_id=212 and cartype=229 and date='" + today + "'"));
        assertEquals("1", text(a, R.id.error_text));
        // A wrong answer does not advance, so the pager stays on page 0.
        assertEquals(0, page(a));

        click(a, R.id.collect_box);
        assertEquals("已收藏", text(a, R.id.collect_text));
        assertEquals(1, count("select * from collect where q_id=21201 and toptype_id=212"));

        click(a, R.id.next_text);
        answer(a, true); // a right answer is kept and moves on
        assertEquals("1", text(a, R.id.correct_text));
        // Page 2 means the right answer on page 1 moved the pager on by itself.
        assertEquals(2, page(a));
        // Two rows, because the wrong answer and the right one are both stored.
        assertEquals(2, count("select * from answer where type_id=100 and toptype_id=212"));

        click(a, R.id.beiti_btn); // recite mode
        assertFalse(Configuration.dati);

        // the position is kept: a new session opens on question 3
        AnswerActivity again = sequential();
        // The last page reached (index 2) is kept, so a new session shows 3/13. The error count
        // also survives.
        assertEquals("3/13", text(again, R.id.sum_text));
        assertEquals("1", text(again, R.id.error_text));
    }

    @Test
    public void byTypeAndUnansweredPracticeAndTheNumberGrid() throws Exception {
        QuestionBankActivity bank = start(QuestionBankActivity.class,
                intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术"));
        // Waits for the upgrade to finish, so the counts below include the new question.
        waitUntil(() -> "2024-03-01".equals(SharedPreferencesDB.getInstance(app).getTiKuUpdateVersion(229))); // 14 questions now
        click(bank, R.id.tixing_box);
        TopicSelectionActivity types = startNext(TopicSelectionActivity.class);
        ListView groups = types.findViewById(R.id.list_view);
        // The first row of the group list holds the grid of question types, and cell 1 of that
        // grid is the multiple choice entry.
        GridView byType = groups.getAdapter().getView(0, null, groups).findViewById(R.id.grid_view);
        View multiple = byType.getAdapter().getView(1, null, byType);
        assertEquals("多选题", ((TextView) multiple.findViewById(R.id.item_title_text)).getText().toString());
        multiple.performClick();
        AnswerActivity multi = startNext(AnswerActivity.class);
        assertEquals("1/3", text(multi, R.id.sum_text));
        for (QuestionModel q : Configuration.questionList) {
            assertEquals(2, q.question_type);
        }
        answer(multi, true);

        click(bank, R.id.question_weizuo_box); // the subject's questions not answered yet
        AnswerActivity unanswered = startNext(AnswerActivity.class);
        // After the upgrade there are 14 questions. One multiple choice was answered above, which
        // leaves 13.
        assertEquals(13, Configuration.questionList.size());
        GridView grid = unanswered.findViewById(R.id.grid_view);
        grid.getAdapter().getView(4, null, grid).performClick();
        idle();
        assertEquals(4, page(unanswered));
        // Grid cell 4 opens page index 4, which the counter shows as 5/13 because it counts from
        // 1.
        assertEquals("5/13", text(unanswered, R.id.sum_text));
    }

    @Test
    public void withEveryQuestionAnsweredTheUnansweredPracticeIsEmpty() throws Exception {
        QuestionBankActivity bank = start(QuestionBankActivity.class,
                intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术"));
        waitUntil(() -> "2024-03-01".equals(SharedPreferencesDB.getInstance(app).getTiKuUpdateVersion(229))); // 14 questions now
        AnswerActivity a = sequential();
        // Each right answer moves the pager on, so 14 calls answer every question once.
        for (int i = 0; i < 14; i++) {
            answer(a, true);
        }
        assertEquals(14, count("select * from answer where type_id=100 and toptype_id=212"));

        click(bank, R.id.question_weizuo_box);
        AnswerActivity unanswered = startNext(AnswerActivity.class);
        // An empty list still opens the screen, and the mode buttons below must still work on it.
        assertEquals(0, Configuration.questionList.size());
        click(unanswered, R.id.beiti_btn); // the mode buttons still answer
        click(unanswered, R.id.dati_btn);
        assertTrue(Configuration.dati);
    }
}
