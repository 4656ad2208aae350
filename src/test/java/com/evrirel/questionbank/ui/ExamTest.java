/*
 * Tests the exam of subject 212 against the per-test backend. It covers a mock exam reached from
 * the bank screen through the rules screen, a fully answered exam whose type-weighted score just
 * meets the pass mark, the score card built from stored exams, and the defaults used for licence
 * 134, which has no rule. hostListens installs a listener that lets the learner in and appends
 * each subjectExam report to reported, which the tests read by index. exam212 starts the exam
 * directly with a hand-built rule, skipping the rules screen.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.event.CanStartExamEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.ExamCallBackListener;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.QuestionModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mock exam, score card, and the scoring / pass-mark / wrong-answer rules of an exam. */
public class ExamTest extends QbScreenTest {
    /** What the host received through ExamCallBackListener.subjectExam: score, isPass, answers. */
    private final List<Object[]> reported = new ArrayList<>();

    /** The host's side of the hand-off, for a learner the host lets into the exam (gate code 4). */
    private void hostListens() {
        // Only one listener is held at a time in QuestionBankHelper, and resetBank clears it after
        // each test.
        QuestionBankHelper.setExamCallBackListener(new ExamCallBackListener() {
            @Override
            public void CallBack(int subjectId) {
                // Answers the host callback by posting gate code 4 on the default EventBus, so the
                // exam may start.
                EventBus.getDefault().post(new CanStartExamEvent(4, subjectId));
            }

            @Override
            public void subjectExam(int licence, int subject, double score, int isPass, int start, int end, String answers, boolean isType2) {
                // Only the boxed fields are kept: index 1 is the subject, 2 the score, 3 the pass
                // flag and 4 the answers string. start, end and isType2 are dropped.
                reported.add(new Object[]{licence, subject, score, isPass, answers});
            }

            @Override
            public void login() {
            }
        });
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void submit(Dialog dialog) {
        // exit_btn on the result dialog submits the exam. Idling lets the report and the next
        // activity start run.
        dialog.findViewById(R.id.exit_btn).performClick();
        idle();
    }

    /** An exam of subject 212 under the server's rule for it, started as PracticeTestActivity starts it. */
    private AnswerActivity exam212() {
        // The tests' own counts explain the values. Three count and point pairs (5×8, 3×10, 5×6)
        // give 13 questions and 100 points, 80 is the pass mark, and 1800 seconds is the 30
        // minutes the rules screen shows.
        ExaminationRulesModel rule = new ExaminationRulesModel(229, 212, 5, 8, 3, 10, 5, 6, 80, 1800, 0, 0);
        QuestionBankHelper.examinationRulesModelList = Collections.singletonList(rule);
        // The exam screen reads its questions from this static list, so it must be filled before
        // start.
        Configuration.questionList = Configuration.getQuestions(app, 212, rule, false);
        return start(AnswerActivity.class, intent(AnswerActivity.class).putExtra("subjectType", 212).putExtra("type", 1111).putExtra("practiceTest", 1));
    }

    @Test
    public void mockExamFromTheBankToTheResult() throws Exception {
        hostListens();
        QuestionBankActivity bank = start(QuestionBankActivity.class,
                intent(QuestionBankActivity.class).putExtra("subject_id", 212).putExtra("subject_name", "施工安全技术"));
        click(bank, R.id.practice_text_box);

        PracticeTestActivity rules = startNext(PracticeTestActivity.class);
        // The rules screen fills in its time only after the backend answers, so the test polls for
        // it.
        waitUntil(() -> "30分钟".equals(text(rules, R.id.time_text)));
        assertEquals("13题", text(rules, R.id.text_num));
        click(rules, R.id.practice_test_btn);

        AnswerActivity exam = startNext(AnswerActivity.class);
        assertEquals(13, Configuration.questionList.size());
        answer(exam, true); // the first question is a single choice: 8 points
        // Both lifecycle calls go straight to the activity. On resume the screen shows the pause
        // dialog with its progress.
        exam.onPause(); // the exam is paused and comes back: the clock waits for the pause dialog
        exam.onResume();
        Dialog pause = ShadowDialog.getLatestDialog();
        assertEquals("1/13", ((TextView) pause.findViewById(R.id.progress_text)).getText().toString());
        pause.findViewById(R.id.continue_btn).performClick();

        // Submits early, with 12 of the 13 questions unanswered.
        click(exam, R.id.subject_test_box);
        submit(ShadowDialog.getLatestDialog());
        assertEquals(1, reported.size());
        assertEquals(212, reported.get(0)[1]);
        // 8 of 100 is below the pass mark of 80, so the pass flag is 0.
        assertEquals(8.0, (double) reported.get(0)[2], 0);
        assertEquals(0, reported.get(0)[3]);
        // The answers string carries JSON with a questionId key for each answer.
        assertTrue(((String) reported.get(0)[4]).contains("\"questionId\""));

        TextScoreActivity result = startNext(TextScoreActivity.class);
        assertEquals("8分", text(result, R.id.tv_progress));
        assertEquals("不合格", text(result, R.id.tv_scoreres));
    }

    @Test
    public void scoreIsWeightedByTypeAndThePassMarkPassesWrongOnesAreRetried() {
        hostListens();
        AnswerActivity exam = exam212();
        List<Integer> wrong = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            QuestionModel q = Configuration.questionList.get(i);
            // With the singles at indices 0–4 and the multiples at 5–7, the condition i > 5 marks
            // indices 6 and 7 wrong.
            boolean right = !(q.question_type == 2 && i > 5); // the 2nd and 3rd multiple choice wrong
            answer(exam, right);
            if (!right) {
                wrong.add(q.question_id);
                // A wrong answer leaves the page in place, so the test moves on by hand. The last
                // question has no next page, so it is skipped there.
                if (i < 12) {
                    click(exam, R.id.next_text);
                }
            }
        }
        // all answered: the result dialog opens by itself; 5×8 + 1×10 + 5×6 = 80 = the pass mark
        submit(ShadowDialog.getLatestDialog());
        assertEquals(80.0, (double) reported.get(0)[2], 0);
        // A score equal to the pass mark gives pass flag 1, so the comparison includes the mark
        // itself.
        assertEquals(1, reported.get(0)[3]);
        TextScoreActivity result = startNext(TextScoreActivity.class);
        assertEquals("合格", text(result, R.id.tv_scoreres));

        click(result, R.id.textAg_ll); // practise the wrong answers of this exam
        // Type 99 opens wrong-answer practice, which replaces Configuration.questionList with the
        // wrong questions.
        assertEquals(99, nextStarted().getIntExtra("type", 0));
        List<Integer> retried = new ArrayList<>();
        for (QuestionModel q : Configuration.questionList) {
            retried.add(q.question_id);
        }
        // The retried ids must match both which questions were wrong and the order they were
        // answered in.
        assertEquals(wrong, retried);
    }

    @Test
    public void scoreCardCountsTheStoredExams() {
        AnswerActivity exam = exam212();
        answer(exam, true); // 8 points, 1 answered
        click(exam, R.id.subject_test_box);
        submit(ShadowDialog.getLatestDialog());

        CardScoreActivity card = start(CardScoreActivity.class, intent(CardScoreActivity.class).putExtra("subjectType", 212));
        // One stored exam, no pass, and one answered question.
        assertEquals("1次", text(card, R.id.examtime_tv));
        assertEquals("0次", text(card, R.id.examjg_tv));
        assertEquals("1道", text(card, R.id.examdt_tv));
        assertEquals("10分", text(card, R.id.tv_progress));
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAnyRuleTheExamAndTheScoreCardUseTheDefaults() {
        QuestionBankHelper.setLicenceId(app, 134); // a licence with no rule, and no server template
        // The first three questions of subject 212 in sort order make up the exam.
        Configuration.questionList = DbManager.getData(app, DbManager.getIntance(app).getReadableDatabase()
                .rawQuery("select * from cxt_question where subject_id=212 order by sort limit 3", null));
        AnswerActivity exam = start(AnswerActivity.class, intent(AnswerActivity.class).putExtra("subjectType", 212).putExtra("type", 1111).putExtra("practiceTest", 1));
        // The default length is 45 minutes. Only the prefix is compared, because the clock may
        // already have ticked a few seconds.
        assertTrue(text(exam, R.id.count_down_text).startsWith("倒计时 44:5")); // 45 minutes
        answer(exam, true); // a single choice: 2 points by default
        click(exam, R.id.subject_test_box);
        submit(ShadowDialog.getLatestDialog());
        // The default score of a single choice reaches the result screen as the double extra
        // "score".
        assertEquals(2.0, startNext(TextScoreActivity.class).getIntent().getDoubleExtra("score", 0), 0);

        CardScoreActivity card = start(CardScoreActivity.class, intent(CardScoreActivity.class).putExtra("subjectType", 212));
        assertEquals("1次", text(card, R.id.examtime_tv));
        assertEquals("0次", text(card, R.id.examjg_tv));
    }
}
