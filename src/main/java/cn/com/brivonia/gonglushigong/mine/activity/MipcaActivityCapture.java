/*
 * Starts CameraX once the needed permissions are present, binding a back-lens preview and a
 * still-capture use case to the activity's lifecycle. Scanning is a loop that keeps one capture in
 * flight: scanFrame takes a picture, decode reads a QR code from it, and a miss or capture error
 * schedules the next scanFrame through handler. The scanning flag gates the loop: startCamera sets
 * it, and onScanned and onDestroy clear it. A hit posts the text on EventBus and finishes.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.util.PermissionsResultUtil;
import cn.com.brivonia.gonglushigong.util.ToastUtils;
import cn.com.brivonia.gonglushigong.zxing.view.ViewfinderView;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;

/**
 * QR scanner: takes a back-camera frame twice a second and decodes it. The text goes back to the
 * screen that opened it as action "user.bandEwm" ("start" 1) or "user.bandPower" ("start" 2).
 */
public class MipcaActivityCapture extends BaseActivity2 {

    ViewfinderView viewfinder_view;
    ImageView title_img_back;
    TextView title_bar_name;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageCapture imageCapture;
    /**
     * True only between a successful camera bind and a scan result or destroy; scanFrame returns
     * at once while it is false.
     */
    private boolean scanning;

    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        title_bar_name.setText("扫一扫");
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null result means nothing is missing and the camera starts at once; otherwise the
        // returned permissions are requested under code 1024.
        String[] permission = PermissionsResultUtil.checkAndRequestPermission(this);
        if (permission == null) {
            startCamera();
        } else {
            requestPermissions(permission, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a false hasAllPermissionsGranted, shows the
        // missing-permission toast instead.
        if (requestCode == 1024 && PermissionsResultUtil.hasAllPermissionsGranted(grantResults)) {
            startCamera();
        } else {
            ToastUtils.showToast("缺少必要权限，请前往手机设置中打开");
        }
    }

    private void startCamera() {
        final ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built inside the listener so imageCapture is set before scanFrame first uses
                    // it; the mode favours speed over image quality.
                    imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
                    ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    cameraProvider.unbindAll();
                    Preview preview = new Preview.Builder().build();
                    cameraProvider.bindToLifecycle(MipcaActivityCapture.this, new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build(), preview, imageCapture);
                    preview.setSurfaceProvider(((PreviewView) findViewById(R.id.preview_view)).getSurfaceProvider());
                    // Any exception above skips these lines, so scanning stays false and no frame
                    // is taken.
                    scanning = true;
                    scanFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void scanFrame() {
        if (!scanning) {
            return;
        }
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                // Plane 0 holds the JPEG bytes; they are copied out so the image can be closed and
                // returned to CameraX before decoding.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                image.close();
                String text = decode(bytes);
                if (text != null) {
                    onScanned(text);
                } else {
                    scanAgain();
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                scanAgain();
            }
        });
    }

    private void scanAgain() {
        // The next frame is requested 500 ms after the previous one ends, so frames never overlap
        // and the rate is at most about two per second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanFrame();
            }
        }, 500);
    }

    /** The QR code's text in a JPEG frame, or null when there is none. */
    static String decode(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Holds one ARGB int per pixel, so a 640 by 480 frame gives 307200 ints;
        // RGBLuminanceSource turns these into grey values for the binarizer.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void onScanned(String text) {
        // Cleared first so a pending callback cannot start another capture.
        scanning = false;
        // A start value of 2 picks user.bandPower; 1, a missing extra or any other value picks
        // user.bandEwm.
        String action = getIntent().getIntExtra("start", 1) == 2 ? "user.bandPower" : "user.bandEwm";
        EventBus.getDefault().post(new MessageEvent(action, text));
        finish();
    }

    @Override
    protected void onDestroy() {
        scanning = false;
        // Drops any delayed scanFrame; a capture already in flight still calls back, but scanFrame
        // then returns because scanning is false.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
