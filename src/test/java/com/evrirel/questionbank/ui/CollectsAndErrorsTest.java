/*
 * Screen tests for the wrong-answer and collected-question lists of subject 212, using the
 * QbScreenTest helpers to start activities and follow the intents they launch. A practice
 * AnswerActivity first writes wrong and collected rows. QuestionBankActivity's wrong and collect
 * boxes then open CollectsAndErrorsActivity on page 0 or 1. Deletions made from the opened review
 * screens are checked both in the list counters and directly in the database tables, filtered by
 * toptype_id 212.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.fragment.CollectsAndErrorsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Wrong and collected questions of a subject, reached from the bank's boxes, with delete. */
public class CollectsAndErrorsTest extends QbScreenTest {

    private int rows(String table) {
        // Counts rows straight from the database, so deletions are checked independently of what
        // the screens show.
        Cursor c = DbManager.getIntance(app).getReadableDatabase().rawQuery("select * from " + table + " where toptype_id=212", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The page of the wrong (type 0) or collected (type 1) questions. */
    private static View page(CollectsAndErrorsActivity a, int type) {
        // Pages are told apart by their fragment's type argument rather than by pager position; no
        // match fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectsAndErrorsFragment && f.getArguments().getInt("type") == type) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void wrongAndCollectedQuestionsAreListedAndDeleted() {
        AnswerActivity practice = start(AnswerActivity.class, intent(AnswerActivity.class).putExtra("subjectType", 212).putExtra("type", 100));
        // One wrong answer and one collect leave a single row in the wrong table and a single row
        // in the collect table.
        answer(practice, false);
        click(practice, R.id.collect_box);

        QuestionBankActivity bank = start(QuestionBankActivity.class,
                intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术"));
        click(bank, R.id.wrong_box);
        CollectsAndErrorsActivity errors = startNext(CollectsAndErrorsActivity.class);
        assertEquals(0, ((ViewPager) errors.findViewById(R.id.view_pager)).getCurrentItem());
        View wrongPage = page(errors, 0);
        assertEquals("1", ((TextView) wrongPage.findViewById(R.id.num_text)).getText().toString());
        wrongPage.findViewById(R.id.all_box).performClick();
        AnswerActivity review = startNext(AnswerActivity.class);
        // Deleting the only wrong question empties the table and finishes the review screen, since
        // nothing is left to show.
        click(review, R.id.delete_img);
        assertEquals(0, rows("wrong"));
        assertTrue(review.isFinishing());

        click(bank, R.id.collect_box);
        CollectsAndErrorsActivity collects = startNext(CollectsAndErrorsActivity.class);
        assertEquals(1, ((ViewPager) collects.findViewById(R.id.view_pager)).getCurrentItem());
        View collectPage = page(collects, 1);
        assertEquals("1", ((TextView) collectPage.findViewById(R.id.num_text)).getText().toString());
        assertEquals("共 1 题", ((TextView) collectPage.findViewById(R.id.today_num_text)).getText().toString()); // collected today
        collectPage.findViewById(R.id.today_box).performClick();
        startNext(AnswerActivity.class);
        collectPage.findViewById(R.id.clear_text).performClick();
        // Clearing asks for confirmation first, and idle lets the deletion and the counter refresh
        // run before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        idle();
        assertEquals(0, rows("collect"));
        assertEquals("0", ((TextView) collectPage.findViewById(R.id.num_text)).getText().toString());

        click(practice, R.id.collect_box); // collected again in the practice, then back to the list
        // The practice screen is still alive, so collecting there writes a new row. Pausing and
        // resuming the list makes it reload, bringing the counter back to 1 and showing all_box
        // again.
        pauseAndResume(collects);
        assertEquals("1", ((TextView) collectPage.findViewById(R.id.num_text)).getText().toString());
        assertTrue(collectPage.findViewById(R.id.all_box).isShown());
    }

    @Test
    public void deletingTheLastOfTheCollectedQuestionsShowsTheOneLeft() {
        AnswerActivity practice = start(AnswerActivity.class, intent(AnswerActivity.class).putExtra("subjectType", 212).putExtra("type", 100));
        // Collecting, moving on and collecting again leaves two collected rows.
        click(practice, R.id.collect_box);
        click(practice, R.id.next_text);
        click(practice, R.id.collect_box);

        QuestionBankActivity bank = start(QuestionBankActivity.class,
                intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术"));
        click(bank, R.id.collect_box);
        page(startNext(CollectsAndErrorsActivity.class), 1).findViewById(R.id.all_box).performClick();
        AnswerActivity collected = startNext(AnswerActivity.class);
        // The second question is deleted. The screen then shows the one that remains as 1/1, still
        // marked 已收藏.
        click(collected, R.id.next_text);
        click(collected, R.id.delete_img);
        assertEquals(1, rows("collect"));
        assertEquals("1/1", ((TextView) collected.findViewById(R.id.sum_text)).getText().toString());
        assertEquals("已收藏", ((TextView) collected.findViewById(R.id.collect_text)).getText().toString());
    }
}
