/*
 * Tests the home tab's news list, live-room badge and banner, a news detail page, and the four
 * study resource lists, all against backend content. The tests tap views as a user would. open
 * clicks a home button and returns the screen it starts, tapRow finds a visible text and clicks
 * the list row holding it, and assertOpened checks the screen and content_id of the next started
 * intent. Tests that never call login find some rows locked, and those rows lead to
 * LoginActivity_. paidLearnerOpensEveryRow logs in a paid account and gets detail pages for those
 * same rows.
 */
package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.news.InfoDetailActivity_;

import com.evrirel.questionbank.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.Backend;

/** The home tab (news, live room, banner), a news detail and the study resources. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobsTest {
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
    public void homeTabShowsNewsLiveRoomAndBannerLinks() throws Exception {
        // Live hours that span the whole day keep the room open whenever the test runs, so the
        // badge shows.
        backend.setLiveHours("00:00", "23:59:59.999");
        MainActivity_ main = start(MainActivity_.class, null);
        assertTrue(screenTexts(main).containsAll(List.of("夏季高温施工安全提示", "公路工程施工安全标准化建设推进会召开")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_zb_status).getVisibility());
        main.findViewById(R.id.exam_img).performClick();
        assertLivePage(startNext(main));

        // The banner's first child holds the page views. Page 0 leads to the sign-up page and page
        // 1 to the live room.
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Activity signUp = startNext(main);
        assertTrue(screenTexts(signUp).contains("立即报名"));
        // The sign-up URL is the backend base followed by the page path and the item's id.
        assertEquals(backend.url() + "SignMainPage?id=1000000000000000000", loadedUrl(signUp));
        pages.getChildAt(1).performClick();
        assertLivePage(startNext(main));
    }

    @Test
    public void withNoLiveRoomTheBadgeHidesAndTheBannerSaysSo() {
        // A window from 00:00 to 00:00 leaves no live time at all, so the room is closed.
        backend.setLiveHours("00:00", "00:00");
        MainActivity_ main = start(MainActivity_.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_zb_status).getVisibility());
        ViewGroup pages = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0);
        pages.getChildAt(1).performClick();
        settle();
        assertEquals("该时段没有播放内容，请于直播时段进入直播间", ShadowToast.getTextOfLatestToast());
        // Only a toast appears, and no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newsRowOpensItsDetail() {
        MainActivity_ main = start(MainActivity_.class, null);
        tapRow(main.findViewById(R.id.main_news_list), "公路工程施工安全标准化建设推进会召开");
        Activity detail = startNext(main);
        assertTrue(screenTexts(detail).containsAll(List.of("公路工程施工安全标准化建设推进会召开",
                "2024-04-02 10:30:00", "来源：中国交通报")));
        // The body WebView is the fifth child of ll_web, so this check depends on that layout
        // order.
        WebView body = (WebView) ((ViewGroup) detail.findViewById(R.id.ll_web)).getChildAt(4);
        // The body is loaded as HTML data rather than from a URL, so the test reads the last
        // loadDataWithBaseURL call.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("推动施工安全标准化、规范化。"));
        assertTrue(html.contains("width=\"90%\""));
    }

    @Test
    public void studyResourcesListTheBackendsContentsBehindTheirLocks() {
        MainActivity_ main = start(MainActivity_.class, null);
        Activity books = open(main, R.id.ll_book);
        assertTrue(screenTexts(books).containsAll(List.of("安全书籍", "安全管理", "施工现场安全管理手册", "施工技术", "桥梁施工安全技术")));
        tapRow(books.findViewById(R.id.list_view), "桥梁施工安全技术");
        // Book rows open their detail even when logged out. content_id 5303 belongs to the row
        // that was tapped.
        assertOpened(books, InfoDetailActivity_.class, "5303");

        Activity cases = open(main, R.id.ll_accCase);
        // Expandable lists take two taps: the first expands the group row, the second opens its
        // child row.
        tapRow(cases.findViewById(R.id.expand_list), "高处坠落");
        tapRow(cases.findViewById(R.id.expand_list), "某高速公路桥梁施工高处坠落事故");
        assertOpened(cases, InfoDetailActivity_.class, "5101");
        tapRow(cases.findViewById(R.id.expand_list), "某隧道洞口脚手架坍塌坠落事故");
        // This case row is locked for a logged-out user, so it leads to login instead, with no
        // content_id extra.
        assertOpened(cases, LoginActivity_.class, null);

        Activity laws = open(main, R.id.ll_laws);
        assertTrue(screenTexts(laws).containsAll(List.of("法律法规", "2024", "2023", "法律", "部门规章")));
        tapRow(laws.findViewById(R.id.expand_list), "法律");
        tapRow(laws.findViewById(R.id.expand_list), "中华人民共和国公路法");
        assertOpened(laws, LoginActivity_.class, null);
        // The 2023 year tab is not a list row, so it is found by its text and clicked directly.
        find(laws.getWindow().getDecorView(), "2023").performClick();
        settle();
        tapRow(laws.findViewById(R.id.expand_list), "行政法规");
        tapRow(laws.findViewById(R.id.expand_list), "建设工程安全生产管理条例");
        assertOpened(laws, InfoDetailActivity_.class, "5203");

        Activity standards = open(main, R.id.ll_biaozhun);
        tapRow(standards.findViewById(R.id.expand_list), "标准规范");
        tapRow(standards.findViewById(R.id.expand_list), "公路工程施工安全技术规范");
        assertOpened(standards, InfoDetailActivity_.class, "5401");
    }

    @Test
    public void paidLearnerOpensEveryRow() throws Exception {
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        Activity cases = open(main, R.id.ll_accCase);
        tapRow(cases.findViewById(R.id.expand_list), "高处坠落");
        tapRow(cases.findViewById(R.id.expand_list), "某隧道洞口脚手架坍塌坠落事故");
        // The rows that led to login in the logged-out test now open details 5102 and 5204.
        assertOpened(cases, InfoDetailActivity_.class, "5102");
        Activity laws = open(main, R.id.ll_laws);
        tapRow(laws.findViewById(R.id.expand_list), "法律");
        tapRow(laws.findViewById(R.id.expand_list), "中华人民共和国公路法");
        assertOpened(laws, InfoDetailActivity_.class, "5204");
    }

    /**
     * The screen must be the question bank's WebActivity, titled for the room, and its URL must
     * serve the live page from the backend.
     */
    private void assertLivePage(Activity live) throws Exception {
        assertEquals(WebActivity.class, live.getClass());
        assertTrue(screenTexts(live).contains("班前安全晨会直播"));
        String url = loadedUrl(live);
        // Only the prefix up to roomid is fixed; the query parameters after it may vary.
        assertTrue(url, url.startsWith(backend.url() + "api/view/index?roomid=1001&"));
        // Fetched with a separate OkHttp client, because the Robolectric WebView only records URLs
        // and never loads them.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("<h3>班前安全晨会直播</h3><p>直播中"));
        }
    }

    private static String loadedUrl(Activity web) {
        // The WebView id comes from the question bank library's R class, not from the app's own R.
        return shadowOf((WebView) web.findViewById(com.evrirel.questionbank.R.id.webView)).getLastLoadedUrl();
    }

    private static Activity open(Activity main, int id) {
        main.findViewById(id).performClick();
        return startNext(main);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check launches in
     * order. A null contentId asserts that no content_id extra is present.
     */
    private static void assertOpened(Activity from, Class<?> screen, String contentId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(contentId, next.getStringExtra("content_id"));
    }

    /** Taps the list row showing the text: the row's own click listener, else the list's item click. */
    private static void tapRow(AdapterView<?> list, String text) {
        View row = find(list, text);
        // Climbs from the matching text view up to the list's direct child, which both the row
        // listener and getPositionForView expect.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            // A row with no click listener of its own goes through the list's item click instead,
            // using the row's adapter position and id.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        settle();
    }

    private static View find(View root, String text) {
        View found = search(root, text);
        assertTrue("not shown: " + text, found != null);
        return found;
    }

    /**
     * Depth-first search that returns the first shown TextView with exactly this text. isShown is
     * false under any hidden ancestor, so text inside a collapsed group is never matched.
     */
    private static View search(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = search(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
