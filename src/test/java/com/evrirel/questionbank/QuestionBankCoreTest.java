/*
 * Runs under Robolectric with the plain Android Application instead of the app's own Application.
 * It checks that the question database is built from the bundled asset bank, that preloading and
 * the chapter list follow the stored licence, and that a mock exam draw for a subject takes a
 * fixed number of questions of each type under that licence's rules.
 */
package com.evrirel.questionbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.MySQLiteHelper;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.KnowledgePointsModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.utils.ExaminationRulesEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionBankCoreTest {

    @Test
    public void answerDbIsCreatedFromTheAssetBank() {
        Application app = RuntimeEnvironment.getApplication();
        // Opening the helper's database builds it from the assets. Licence 229 is expected to hold
        // exactly three distinct subjects.
        SQLiteDatabase db = new MySQLiteHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery("select distinct subject_id from cxt_question where licence_id=229 order by subject_id", null);
        assertEquals(3, c.getCount());
        c.close();

        // The licence is stored before preLoad, because preLoad sets hasLiQuestion.
        SharedPreferencesDB.getInstance(app).setLicenceId(229);
        QuestionBankHelper.preLoad(app);
        assertTrue(QuestionBankHelper.hasLiQuestion);
        // chapter practice of a subject, filtered by the stored licence
        List<KnowledgePointsModel> chapters = Configuration.getKnowledgePointsList(app, 212);
        assertEquals(2, chapters.size());
    }

    @Test
    public void mockExamDrawTakesEachTypeOfTheSubject() {
        Application app = RuntimeEnvironment.getApplication();
        ExaminationRulesModel rules = ExaminationRulesEnum.getLicenceIdByRules(229);
        ArrayList<QuestionModel> paper = Configuration.getQuestions(app, 213, rules, false);

        // Counts are indexed by question_type, so a type above 3 would throw. Index 0 is counted
        // but never asserted.
        int[] perType = new int[4];
        for (QuestionModel q : paper) {
            assertEquals(213, q.subject_id);
            perType[q.question_type]++;
        }
        assertEquals(5, perType[1]);
        assertEquals(3, perType[2]);
        assertEquals(5, perType[3]);
    }
}
