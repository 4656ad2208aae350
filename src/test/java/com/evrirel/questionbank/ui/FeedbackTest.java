/*
 * Checks the feedback screen for question 21201. A text under five characters only produces the
 * refusal toast and stays on the screen. A longer one is sent, the screen finishes, and the entry
 * appears in the backend. received() reads that entry through reflection from the backend's
 * private store.feedback list.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evrirel.questionbank.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Feedback on a question: under 5 characters refused, a valid one stored by the server. */
public class FeedbackTest extends QbScreenTest {

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> received() throws Exception {
        // The backend has no accessor for feedback, so the test reads two private fields in turn.
        // Renaming store or feedback breaks the test.
        Field store = backend.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(backend);
        Field feedback = s.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<Map<String, Object>>) feedback.get(s);
    }

    @Test
    public void shortFeedbackIsRefusedAndAValidOneReachesTheServer() throws Exception {
        FeedbackActivity a = start(FeedbackActivity.class, intent(FeedbackActivity.class).putExtra("question_id", 21201));
        ((EditText) a.findViewById(R.id.content_edit)).setText("答案错");
        // A three-character text falls under the five-character minimum, so nothing should be
        // sent.
        click(a, R.id.btn_commit);
        assertEquals("反馈内容不能低于5个字", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.content_edit)).setText("第一题的解析与答案不一致");
        ((EditText) a.findViewById(R.id.contact_edit)).setText("13800000000");
        click(a, R.id.btn_commit);
        // The screen finishes only after the server answers, so the test polls instead of idling
        // once.
        waitUntil(a::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> got = received();
        assertEquals(1, got.size());
        // valueOf lets the check pass whether the server stored the id as a number or as a string.
        assertEquals("21201", String.valueOf(got.get(0).get("question_id")));
        assertTrue(String.valueOf(got.get(0).get("content")).startsWith("第一题"));
    }
}
