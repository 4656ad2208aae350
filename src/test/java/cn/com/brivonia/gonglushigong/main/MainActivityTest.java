/*
 * Robolectric test that runs the main shell activity against a backend started before and stopped
 * after each test. It first checks that the home fragment is visible and shows a news title the
 * backend serves. It then clicks each bottom tab in turn and checks which fragment is visible and
 * that the tab's first child is selected. shownFragment scans the support fragment manager and
 * fails if more than one fragment is visible at once.
 */
package cn.com.brivonia.gonglushigong.main;

import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.fragment.MineFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.ChenHuiFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.MainFragment;
import cn.com.brivonia.gonglushigong.studyonline.fragment.StudyClassifyMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** The launcher shows the home tab with the backend's news, and each bottom tab shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
    public void startsOnTheHomeTabAndSwitchesTabs() {
        MainActivity_ main = start(MainActivity_.class, null);
        assertEquals(MainFragment.class, shownFragment(main).getClass());
        assertTrue(screenTexts(main).contains("夏季高温施工安全提示"));

        // Tabs and expected fragments are paired by index; ending on ll_tab1 checks that going
        // back to the home tab shows MainFragment again.
        int[] tabs = {R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab5, R.id.ll_tab1};
        Class<?>[] fragments = {StudyClassifyMainFragment.class, ChenHuiFragment.class, MineFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragments are read only after settle(), so the check sees the state left by the
            // click rather than the one before it.
            settle();
            assertEquals(fragments[i], shownFragment(main).getClass());
            // The selected flag is checked on the tab's first child, not on the tab layout that
            // was clicked.
            assertTrue(((android.view.ViewGroup) main.findViewById(tabs[i])).getChildAt(0).isSelected());
        }
    }

    /**
     * Returns null when no fragment is visible, so the caller's getClass() then fails with a
     * NullPointerException instead of an assertion message.
     */
    private static Fragment shownFragment(MainActivity_ main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails as soon as a second visible fragment is found, so a tab switch that leaves
                // the old fragment showing is caught.
                assertEquals("one tab fragment at a time", null, shown);
                shown = f;
            }
        }
        return shown;
    }
}
