package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The host opens the bank of a subject; the shipped bank is there and /upgrade brings the newer questions. */
public class OpenBankTest extends QbScreenTest {

    @Test
    public void hostOpensSubjectBankAndItIsUpdated() throws Exception {
        Intent intent = intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术");
        QuestionBankActivity bank = start(QuestionBankActivity.class, intent);

        assertEquals("施工安全技术", ((TextView) bank.findViewById(R.id.question_title_text)).getText().toString());
        assertTrue(QuestionBankHelper.hasLiQuestion);
        // the server's newer question of subject 212 is stored, and its version kept
        waitUntil(() -> "2024-03-01".equals(SharedPreferencesDB.getInstance(app).getTiKuUpdateVersion(229)));
        Cursor c = DbManager.getIntance(app).getReadableDatabase().rawQuery("select * from cxt_question where question_id=21214", null);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(3, QuestionBankHelper.examinationRulesModelList.size());

        // sequential practice of the subject
        click(bank, R.id.order_box);
        Intent next = nextStarted();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("type", 0));
        assertEquals(212, next.getIntExtra("subjectType", 0));

        // leaving the screen ends its page's bus subscription
        Fragment page = bank.getSupportFragmentManager().getFragments().get(0);
        assertTrue(EventBus.getDefault().isRegistered(page));
        leave(bank);
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
