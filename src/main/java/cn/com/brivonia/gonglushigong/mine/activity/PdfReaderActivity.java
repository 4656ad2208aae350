/*
 * Opens with a progress dialog and downloads the file through MyHttpUtil. onResponse writes the
 * body to a fixed file in the cache directory, renders page 0 into a bitmap of the page's size,
 * and hands it with a page label to showPage. showPage then updates the views on the UI thread. A
 * download failure or an unreadable file ends with a message and no image.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.util.MyHttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads the PDF at the "pdfUrl" extra and shows its first page.
 */
public class PdfReaderActivity extends BaseActivity2 {

    ImageView title_img_back;
    TextView title_bar_name;
    ImageView iv_pdf_page;
    TextView tv_page;

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("电子证书");
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showProgressDialog();
        MyHttpUtil.get(getIntent().getStringExtra("pdfUrl"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                showPage(null, "文件下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The same name is used each time, so a new download overwrites the last one.
                File file = new File(getCacheDir(), "certificate.pdf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory and written as is; a body that is not a
                    // PDF fails when the renderer opens it below.
                    out.write(response.body().bytes());
                }
                dismissProgressDialog();
                // Try-with-resources closes the page before the renderer, and the renderer closes
                // the file descriptor it was given.
                try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                     PdfRenderer.Page page = renderer.openPage(0)) {
                    // Page size is in points, so an A4 page of 595 by 842 gives a 595 by 842
                    // bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // The bitmap is filled white first, since rendering draws only the page
                    // content onto it.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Only the first page is shown; a 3-page file is labelled 1/3.
                    showPage(bitmap, "1/" + renderer.getPageCount());
                } catch (Throwable e) {
                    showPage(null, "无法打开文件");
                }
            }
        });
    }

    private void showPage(final Bitmap bitmap, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap leaves the image as it was, while the text is always replaced.
                if (bitmap != null) {
                    iv_pdf_page.setImageBitmap(bitmap);
                }
                tv_page.setText(text);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
