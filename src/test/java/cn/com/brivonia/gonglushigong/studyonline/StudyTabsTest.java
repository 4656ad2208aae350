/*
 * Opens the main screen against a stub backend and walks the ll_tab2 and ll_tab3 tabs. It checks
 * that the backend's subject names are shown, and that the banner, the 综合试题练习 box and a row's exam
 * button each launch the expected screen. The practice entries are checked by reading the intents
 * the main activity started: the question bank intent must carry the subject id and name.
 */
package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;

import com.evrirel.questionbank.ui.QuestionBankActivity;
import com.evrirel.questionbank.ui.WebActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** The 培训 and 晨会 tabs list the backend's subjects and banner and open the question bank. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tabsListSubjectsAndOpenTheQuestionBank() {
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.ll_tab2).performClick();
        // settle lets the tab's backend requests finish so the list and banner are filled before
        // their texts are read.
        settle();
        assertTrue(screenTexts(main).containsAll(Arrays.asList("路基路面施工安全", "桥梁隧道施工安全", "综合试题练习")));

        // the banner (position 105, licence 229) opens its page
        View tab = StudySteps.shown(main);
        // The banner container's first child is the ViewPager, and exactly one page is expected
        // from the backend.
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.exam_img)).getChildAt(0);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.ll_zhlx).performClick();
        assertBank(shadowOf(main).getNextStartedActivity(), 211, "综合试题练习");
        ListView list = tab.findViewById(R.id.list_view);
        // Rows are indexed from 0, so row 1 is the second subject, 桥梁隧道施工安全, whose exam button
        // opens the bank for subject 213.
        list.getChildAt(1).findViewById(R.id.kaoshi_btn).performClick();
        assertBank(shadowOf(main).getNextStartedActivity(), 213, "桥梁隧道施工安全");

        main.findViewById(R.id.ll_tab3).performClick();
        settle();
        assertTrue(screenTexts(main).containsAll(Arrays.asList("班前安全讲话", "岗位风险告知")));
    }

    private static void assertBank(Intent intent, int subjectId, String name) {
        assertEquals(QuestionBankActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(subjectId, intent.getIntExtra("subject_id", 0));
        assertEquals(name, intent.getStringExtra("subject_name"));
    }
}
