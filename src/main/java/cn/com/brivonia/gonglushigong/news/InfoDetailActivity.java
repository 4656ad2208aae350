/*
 * Shows one news item: its title, its creation time, an optional source line and its HTML body in
 * a WebView. initViews reads the extras, puts a fresh WebView into the layout and asks
 * NewsDetailPresenter for the item. When getNewsDetailSuccess fires, initData fills the views and
 * loads the body with its images resized. The InfoDetailActivity_ subclass binds the views and
 * calls initViews once they are found.
 */
package cn.com.brivonia.gonglushigong.news;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.news.bean.NewsDetailModel;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class InfoDetailActivity extends BaseActivity2<NewsDetailPresenter> implements View.OnClickListener,
        NewsDetailView {

    ImageView title_img_back;

    TextView info_time;

    TextView title_bar_name;
    TextView info_title;
    TextView tv_laiyuan;
    private Context context;
    WebView info_content;
    LinearLayout ll_web;

    /**
     * Both values are read from the intent extras in initViews.
     */
    private String content_id,source_address;



    /**
     * Replaces child 4 of ll_web with a new WebView, so the layout must already hold at least five
     * children. info_content gets its value only here, never from view binding.
     */
    private void initView() {
        title_bar_name.setText("");
        title_img_back.setOnClickListener(this);
        ll_web.removeViewAt(4);
        info_content = new WebView(this);
        info_content.setBackgroundColor(Color.WHITE);
        ll_web.addView(info_content, 4, new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )));
    }

    private void initData(NewsDetailModel newsDetailModel) {
        info_title.setText(newsDetailModel.getTitle());
        info_time.setText(newsDetailModel.getCreate_time());
        WebSettings settings = info_content.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        info_content.loadDataWithBaseURL(null, getNewContent(newsDetailModel.getPc_content()), "text/html", "UTF-8", null);
        // Returning true consumes the long press, so the WebView never starts text selection or a
        // context menu.
        info_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        info_content.setLongClickable(false);
    }

    /**
     * 将HTML中的图片宽度设为90%、高度自适应，解析失败时返回原文
     */
    private String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element e : elements) {
                // Clearing style drops inline sizes that would override the new attributes; for
                // example, an img with style width:800px ends up with width 90%, height auto and
                // an empty style.
                e.attr("width", "90%").attr("height", "auto").attr("style", "");
            }
            // Jsoup.parse builds a whole document, so the returned string wraps the original
            // fragment in html, head and body elements.
            return doc.toString();
        } catch (Exception e) {
            return htmltext;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void initViews() {
        context = this;
        setStatusBarBg(R.color.exam_blue);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A launch without extras fails with a NullPointerException on the next line.
        Bundle extras = getIntent().getExtras();
        content_id = extras.getString("content_id");
        source_address= extras.getString("source");
        // An empty source hides the label entirely; otherwise the text is shown after a fixed
        // prefix.
        if (MyTextUtils.isEmpty(source_address)){
            tv_laiyuan.setVisibility(View.GONE);
        } else {
            tv_laiyuan.setText("来源：" + source_address);
        }
        // Must come before getNewsDetail so that info_content exists when the success callback calls
        // initData.
        initView();
        getNewsDetail(content_id);
    }

    /**
     * GetMapParams.getHeaderMap receives this same map, so the single id parameter must already be
     * in it when the headers are built.
     */
    private void getNewsDetail(String contentId) {
        Map<String, String> parames = new HashMap<>();
        parames.put("id", contentId);
        presenter.getNewsDetail(parames, GetMapParams.getHeaderMap(parames, context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
        }
    }
    /**
     * The presenter gets this activity as its NewsDetailView, which is how getNewsDetailSuccess
     * below receives the item.
     */
    @NonNull
    @Override
    public NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter(this);
    }

    @Override
    public void getNewsDetailSuccess(NewsDetailModel newsDetailModel) {
        initData(newsDetailModel);
    }

}
