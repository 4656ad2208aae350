/*
 * Lets the user sign with a finger and uploads the result. initViews places a SignView over the
 * whole sign_pad frame. The clear button resets its path. Submit refuses an empty pad; otherwise
 * it encodes the pad as a Base64 PNG and sends it with the subject id through the presenter, whose
 * success callback posts an event and closes the screen.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.mine.presenter.SignNamePresenter;
import cn.com.brivonia.gonglushigong.mine.view.SignNameView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Signature pad. The drawn signature is uploaded as a Base64 PNG; on success message 20 tells the
 * certificate preview to fetch the signed file again.
 */
public class SignNameActivity extends BaseActivity2<SignNamePresenter> implements View.OnClickListener, SignNameView {

    ImageView title_img_back;
    TextView title_bar_name;
    FrameLayout sign_pad;
    Button btn_clear;
    Button btn_submit;

    private SignView signView;

    @Override
    public SignNamePresenter createPresenter() {
        return new SignNamePresenter(this);
    }

    protected void initViews() {
        setStatusBarBg(R.color.white);
        title_bar_name.setText("签名");
        signView = new SignView(this);
        sign_pad.addView(signView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        title_img_back.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_clear:
                signView.clear();
                break;
            case R.id.btn_submit:
                if (signView.isEmpty()) {
                    showToast(this, "请先签名");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // A missing subject_id extra is sent as "0".
                params.put("subject_id", "" + getIntent().getIntExtra("subject_id", 0));
                params.put("image", signView.toBase64Png());
                // The body and the headers are both derived from the same map, which includes the
                // image string.
                presenter.postSignName(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, this));
                break;
        }
    }

    @Override
    public void onPostSignNameSuccess(String s) {
        EventBus.getDefault().post(new MessageEvent(20));
        finish();
    }

    /** Draws the finger's strokes in black on white. */
    static class SignView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN starts a new subpath, so separate strokes are not joined by a line. UP
            // and other actions add nothing but still trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the MOVE events that
            // draw the line.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        boolean isEmpty() {
            // Path.isEmpty counts only lines and curves, so a tap that never moved leaves the pad
            // empty.
            return path.isEmpty();
        }

        void clear() {
            path.reset();
            invalidate();
        }

        String toBase64Png() {
            // Each size is clamped to at least 1 because createBitmap rejects zero. Before layout,
            // when width and height are 0, this yields a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw paints the white background as well as the path, so the PNG has no transparent
            // areas.
            draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the Base64 string on one line, with no newline every 76 characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
