/*
 * Drives a front-camera capture screen that either checks a learner's face at the start, middle or
 * end of a study session, or collects a profile photo. The extra "type" picks the layout and mode,
 * and "where" picks the step and position that are uploaded. CameraX binds a preview and an
 * in-memory capture. A tap takes a JPEG, which is rotated, re-encoded and Base64-encoded, then
 * shown in a confirm dialog before the presenter uploads it. Presenter callbacks post handler
 * messages that switch the result panels, and the outcome leaves through a VerifyEvent on EventBus
 * or by opening the player screen.
 */
package cn.com.brivonia.gonglushigong.studyonline.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.event.VerifyEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.bean.VerifyWhereUtil;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.FaceDetectPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.FaceDetectView;
import cn.com.brivonia.gonglushigong.util.CamearUtil;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PermissionsResultUtil;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYBaseDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every button here and as the view that the presenter calls back
 * with face-check and photo-collection results.
 */
public class FaceDetect2Activity extends BaseActivity2<FaceDetectPresenter> implements View.OnClickListener, FaceDetectView {

    private Context context = this;


    //    标题栏
    ImageView title_img_back;
    TextView title_bar_name;
    ImageView title_img_close;

    // 相机模块
    PreviewView my_surfaceView;
    ImageView image_show_photo;

    // 拍照传输参数
    private UserModel user;
    private RuleModel ruleModel;
    private StartStudyModel startStudyBean;
    private Bitmap rightBitmap;

    // 信息传递参数
    private Bundle bundle;
    private boolean isStartStudy;
    private boolean isExamHandler;
    private int subject_id;
    private int course_id;
    private int licence_id;
    private String step;
    private String postion;
    /**
     * Starts at 1, which types 5 and 1 keep; only types other than 1 and 5 switch it to 4.
     */
    private int verifyType = 1;
    /**
     * Position code from the extras. Only 1, 2 and 6 set step and position in initViews. btn_ok,
     * verifyFail and every VerifyEvent use the raw value, so 3, 4 or 5 reach verifyFail with step
     * left unset.
     */
    private int where;
    private String uuid;
    /**
     * Base64 text of the last captured JPEG. It is kept after the upload so that a type 5
     * collection can send the same image on as the start-of-study check.
     */
    private String imageStream;

    // 结果展示
    LinearLayout ll_norm_layout;
    Button take_photo;
    RelativeLayout rl_review_ca;
    private int type;

    // 普通模式
    RelativeLayout orther_layout;
    private int width;
    RelativeLayout layout_result;
    ImageView icon_face_result;
    TextView text_face_result;

    Button btn_ok;
    Button btn_small_exit;
    Button btn_take_again;

    private int screenWidth;

    // 相机
    ProcessCameraProvider cameraProvider;
    private ImageCapture imageCapture;
    private Preview preview;

    /**
     * JPEG bytes of the rotated photo; imageStream is encoded from them.
     */
    private byte[] bytes_up;

    /**
     * Stays false until startCamera has bound the camera, so a shutter tap before binding, or
     * after a failed bind, does nothing.
     */
    private boolean safeToTakePicture = false;

    boolean isDark = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read with no null check, so the screen must be started with extras; any
        // int key that is missing reads as 0.
        bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        licence_id = bundle.getInt("licence_id");
        user = UserModel.getUserModel(context);
        // Type 5 is photo collection with its own layout; every other type uses the verification
        // layout.
        if (type == 5) {
            setContentView(R.layout.activity_camera_collection);
        } else {
            setContentView(R.layout.activity_test_camera2_norm);
        }
    }

    protected void initViews() {
        screenWidth = SYBaseDialog.getScreenWidth(this);
        setStatusBarBg(R.color.white);
        title_img_close.setVisibility(View.GONE);
        ruleModel = RuleModel.getRule(context);
        width = getResources().getDisplayMetrics().widthPixels;
        // The preview container is sized to a 4:3 portrait box from the screen width, e.g. 1080 px
        // wide gives 1080 * 4 / 3 = 1440 px high.
        ViewGroup.LayoutParams params = orther_layout.getLayoutParams();
        params.height = width * 4 / 3;
        orther_layout.setLayoutParams(params);
        // Collection sets a verification target only when isStartStudy is true; that path later
        // sends the collected photo through newRecordLimit as a start step.
        if (type == 5) {
            title_bar_name.setText(R.string.string_take_photo);
            isStartStudy = bundle.getBoolean("isStartStudy");
            if (isStartStudy) {
                subject_id = bundle.getInt("subject_id");
                isExamHandler = bundle.getBoolean("isExamHandler");
                where = bundle.getInt("where");
                step = VerifyWhereUtil.start;
                verifyType = 1;
                postion = VerifyWhereUtil.daily_start;
            }
        } else if (type == 1) {
            verifyType = 1;
            title_bar_name.setText(R.string.facing);
            isExamHandler = bundle.getBoolean("isExamHandler");
            where = bundle.getInt("where");
            switch (where) {
                case 1:
                    step = VerifyWhereUtil.start;
                    postion = VerifyWhereUtil.daily_start;
                    subject_id = bundle.getInt("subject_id");
                    break;
                case 2:
                    step = VerifyWhereUtil.process;
                    postion = VerifyWhereUtil.daily_process;
                    uuid = bundle.getString("uuid");
                    subject_id = bundle.getInt("subject_id");
                    course_id = bundle.getInt("course_id");
                    break;
                case 6:
                    course_id = bundle.getInt("course_id");
                    postion = VerifyWhereUtil.daily_end;
                    uuid = bundle.getString("uuid");
                    subject_id = bundle.getInt("subject_id");
                    step = VerifyWhereUtil.end;
                    break;
            }

        } else {
            title_bar_name.setText(R.string.string_take_photo);
            isExamHandler = bundle.getBoolean("isExamHandler");
            where = bundle.getInt("where");
            // verifyType is sent as verify_type and also picks the result messages in onFaceSuccess
            // and onErrorCode.
            verifyType = 4;
            switch (where) {
                case 1:
                    step = VerifyWhereUtil.start;
                    postion = VerifyWhereUtil.daily_start;
                    subject_id = bundle.getInt("subject_id");
                    break;
                case 2:
                    step = VerifyWhereUtil.process;
                    postion = VerifyWhereUtil.daily_process;
                    uuid = bundle.getString("uuid");
                    subject_id = bundle.getInt("subject_id");
                    course_id = bundle.getInt("course_id");
                    break;
                case 6:
                    course_id = bundle.getInt("course_id");
                    postion = VerifyWhereUtil.daily_end;
                    uuid = bundle.getString("uuid");
                    subject_id = bundle.getInt("subject_id");
                    step = VerifyWhereUtil.end;
                    break;

            }
        }
        // A null result means nothing is missing and the camera starts at once; otherwise the
        // listed permissions are requested under code 1024, which onRequestPermissionsResult
        // checks.
        String[] permission = PermissionsResultUtil.checkAndRequestPermission(context);
        if (permission == null) {
            startCamera();
        } else {
            requestPermissions(permission, 1024);
        }
        // Listeners are attached whether or not the camera has started; the shutter is still gated
        // by safeToTakePicture.
        setListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, only shows the toast; the camera stays
        // unbound and the shutter stays disabled.
        if (requestCode == 1024 && PermissionsResultUtil.hasAllPermissionsGranted(grantResults)) {
            startCamera();
        } else {
            ToastUtils.showToast("缺少必要权限，请前往手机设置中打开");
        }
    }

    private void startCamera() {
        // The provider arrives asynchronously; the listener runs on the main executor, so the view
        // and the flag can be touched directly.
        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    preview = new Preview.Builder().build();

                    // Favours a fast shutter over image quality, so the user waits less holding
                    // the pose.
                    imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();

                    CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();

                    cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
                    // Unbinding first means a repeated call does not try to bind the same use
                    // cases a second time.
                    cameraProvider.unbindAll();
                    // Tying the camera to this activity's lifecycle lets CameraX stop and restart
                    // it as the screen pauses and resumes.
                    cameraProvider.bindToLifecycle(FaceDetect2Activity.this, cameraSelector, preview, imageCapture);

                    preview.setSurfaceProvider(my_surfaceView.getSurfaceProvider());
                    // Set only after a successful bind; if either exception is caught it stays
                    // false.
                    safeToTakePicture = true;

                } catch (ExecutionException e) {
                    LogUtil.log("run: binding lifecycle failed");
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }


    private void takePicturePhoto() {

        // Captures into memory, not a file. The callback runs on the main thread, so
        // handleAndSaveBitmap and the message it posts also run there.
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                super.onCaptureSuccess(image);
                // With ImageCapture's default JPEG output, plane 0 holds the whole encoded image,
                // so copying its remaining bytes gives a complete JPEG.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);

                handleAndSaveBitmap(bytes);
                // Closing hands the buffer back to CameraX; it must come after the copy, because
                // the bytes are read from that buffer.
                image.close();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                super.onError(exception);
                LogUtil.log("----------->" + exception.toString());
                // No photo came: the wait ends and the shutter takes the next tap.
                dismissProgressDialog();
                safeToTakePicture = true;
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Collection simply leaves; every other type goes through verifyFail, so back in a session
        // may ask for confirmation or report failure.
        if (type == 5) {
            super.onBackPressed();
        } else {
            verifyFail();
        }
    }


    protected void setListener() {
        title_img_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_small_exit.setOnClickListener(this);
        btn_take_again.setOnClickListener(this);
        take_photo.setOnClickListener(this);
    }


    @Override
    public FaceDetectPresenter createPresenter() {
        return new FaceDetectPresenter(this);
    }


    private void releaseCamera() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                // Same split as back: collection just closes, verification reports through
                // verifyFail.
                if (type == 5) {
                    finish();
                } else {
                    verifyFail();
                }
                break;
            case R.id.btn_ok:
                // btn_ok is shown only by messages 1 and 2. For where 1 the step is a start, so
                // onFaceSuccess has already stored startStudyBean.
                if (where == 1) {
                    // A local bundle that shadows the field; it carries only the player's
                    // arguments.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    // A duration_limit of 0 skips the check. Otherwise a remaining duration of 0
                    // or less blocks the session, e.g. limit 120 with 0 left; the screen closes
                    // once the dialog is acknowledged.
                    if (ruleModel.getDuration_limit() != 0 && startStudyBean.getRemain_duration() <= 0) {
                        new SYDialog.Builder(this).setTitle("提示")
                                .setContent("今日学时已经达到上限，请明天再来学习")
                                .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    } else {
                        // In exam mode the caller learns of success through the event, which
                        // carries the new session uuid; otherwise the player opens with the start
                        // result.
                        if (isExamHandler) {
                            EventBus.getDefault().post(new VerifyEvent(where, true, startStudyBean.getUuid()));
                        } else {
                            bundle.putSerializable("startBean", startStudyBean);
                            bundle.putInt("subject_id", subject_id);
                            bundle.putInt("licence_id", licence_id);
                            UIManager.turnToAct(context, TXStudyPlayerActivity_.class, bundle);
                        }
                        finish();
                    }
                } else {
                    // Middle and end checks only report success to whoever is listening, then
                    // close.
                    EventBus.getDefault().post(new VerifyEvent(where, true));
                    finish();
                }
                break;
            case R.id.btn_small_exit:
                verifyFail();
                break;
            case R.id.btn_take_again:
                // Restores the live preview and shutter and hides the failure panel that message 3
                // showed.
                safeToTakePicture = true;
                take_photo.setVisibility(View.VISIBLE);
                my_surfaceView.setVisibility(View.VISIBLE);
                image_show_photo.setVisibility(View.GONE);
                btn_take_again.setVisibility(View.GONE);
                btn_small_exit.setVisibility(View.GONE);
                layout_result.setVisibility(View.GONE);
                break;
            case R.id.take_photo:
                // Taps while a capture or upload is pending are ignored because the flag is false.
                if (safeToTakePicture) {
                    showProgressDialog();
                    // Cleared before the capture starts so a second tap cannot start another
                    // capture. It is set back by retake, the dialog's left button, message 4 and a
                    // capture error.
                    safeToTakePicture = false;
                    takePicturePhoto();
                }
                break;
        }
    }


    private void verifyFail() {
        // where 1 closes silently with no event. 2, 5 and 6 ask for confirmation first, because
        // leaving affects recorded hours. 3 and 4 report failure at once. Any other value does
        // nothing, and the screen stays.
        switch (where) {
            case 1:
                finish();
                break;
            case 2:
            case 5:
            case 6:
                // Only the positive button posts the failure event and closes; the negative button
                // keeps the user on this screen.
                new SYDialog.Builder(FaceDetect2Activity.this).setTitle("提示")
                        .setContent("退出会影响学时记录，确定要关闭吗？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new VerifyEvent(where, false));
                                FaceDetect2Activity.this.finish();
                            }
                        }).setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            // These positions post the failure event with no prompt.
            case 3:
            case 4:
                EventBus.getDefault().post(new VerifyEvent(where, false));
                finish();
                break;
        }
    }

    /**
     * 弹出显示图片dialog
     */
    private void showIsOkDialog() {
        // The dialog cannot be dismissed by back or an outside tap, so the user must either retake
        // or upload.
        new SYDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setDialogView(R.layout.camera_hint_dialog)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                        ImageView result_pic = (ImageView) view.findViewById(R.id.camera_result_image);
                        ViewGroup.LayoutParams layoutParams = result_pic.getLayoutParams();
                        // The preview image takes three quarters of the screen width, e.g. 1080 px
                        // gives 810 px, and its height follows the bitmap.
                        layoutParams.width = screenWidth * 3 / 4;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        result_pic.setImageBitmap(rightBitmap);
                        Button btnLeft = (Button) view.findViewById(R.id.btn_left);
                        Button btnRight = (Button) view.findViewById(R.id.btn_right);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Left button means retake: the flag is re-enabled and the live
                                // preview replaces the still.
                                safeToTakePicture = true;
                                take_photo.setVisibility(View.VISIBLE);
                                my_surfaceView.setVisibility(View.VISIBLE);
                                image_show_photo.setVisibility(View.GONE);
                            }
                        });

                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Right button uploads: types 1 and 2 send a face check, type 5
                                // sends a collection, and any other type only closes the dialog.
                                if (type == 1) {
                                    newRecordLimit(imageStream);
                                } else if (type == 2) {
                                    newRecordLimit(imageStream);
                                } else if (type == 5) {
                                    collectPhoto(imageStream);
                                }
                            }
                        });
                    }
                })
                .show();
    }


    private void collectPhoto(String image) {
        // The same single-entry map builds both the request body and the header map, so both
        // describe the same image.
        Map<String, String> defMap = new HashMap<>();
        defMap.put("image", image);
        presenter.collectionPhoto(GetRequestBodyUtil.getBody(defMap), GetMapParams.getHeaderMap(defMap, context));
    }


    /**
     * 三个复用布局的   开启/暂停/结束   布局的上传行为一样
     */
    private void newRecordLimit(String stream) {
        // The map holds every field the face-check endpoint receives, and it feeds both the body
        // and the headers.
        Map<String, String> defMap = new HashMap<>();
        defMap.put("step", step);
        defMap.put("verify_type", verifyType + "");
        defMap.put("position", postion);
        defMap.put("subject_id", subject_id + "");
        defMap.put("image", stream);
        // Sends the daily hour limit from the cached rules with each check.
        defMap.put("duration_limit", ruleModel.getDuration_limit() + "");
        defMap.put("term", user.getTerm() + "");
        // A start has no session yet, so uuid is sent empty and course_id as "0"; the new uuid
        // comes back through onFaceSuccess.
        if (step.equals(VerifyWhereUtil.start)) {
            defMap.put("uuid", "");
            defMap.put("course_id", "0");
        } else {
            defMap.put("course_id", course_id + "");
            defMap.put("uuid", uuid);
        }
        // Sends "1" or "0" to say whether these hours count toward the exam.
        if (isExamHandler) {
            defMap.put("is_exam_duration", "1");
        } else {
            defMap.put("is_exam_duration", "0");
        }
        presenter.faceDetect(GetRequestBodyUtil.getBody(defMap), GetMapParams.getHeaderMap(defMap, context));

    }


    /**
     * 保存图片除成bitmap
     */

    private synchronized void handleAndSaveBitmap(byte[] bytes) {
        // Called on the main thread from the capture callback. The size is logged in KB before and
        // after re-encoding.
        LogUtil.log("压缩前" + bytes.length / 1024);
        LogUtil.log("-----图片角度------->" + CamearUtil.getNaturalOrientation(bytes));
        Bitmap bitmap = CamearUtil.Bytes2Bitmap(bytes);
        LogUtil.log("-----宽度------->" + bitmap.getWidth() + "-高度度-" + bitmap.getHeight());
        // Turns the bitmap by the orientation read from the original JPEG bytes, so the upload and
        // the preview are upright.
        rightBitmap = CamearUtil.rotate(bitmap, CamearUtil.getNaturalOrientation(bytes));
        LogUtil.log("-----宽度------->" + rightBitmap.getWidth() + "-高度度-" + rightBitmap.getHeight());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at quality 100, so the result can be larger than the camera's JPEG; only
        // orientation changes, not size.
        rightBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        LogUtil.log("-----宽度------->" + rightBitmap.getWidth() + "-高度度-" + rightBitmap.getHeight());
        bytes_up = baos.toByteArray();
        LogUtil.log("压缩后" + bytes_up.length / 1024);
        // NO_WRAP keeps the Base64 text on one line with no line breaks, as a single form value.
        imageStream = Base64.encodeToString(bytes_up, Base64.NO_WRAP);
        // Message 5 shows the still and opens the confirm dialog; the progress dialog from the tap
        // is closed there.
        handler.sendEmptyMessage(5);
    }


    @Override
    public void onFaceSuccess(StartStudyModel startStudyBean) {
        // Only a start step stores the result and checks for a uuid; middle and end checks count
        // any success callback as passed.
        if (step.equals(VerifyWhereUtil.start)) {
            // Kept for btn_ok, which reads its remaining duration and uuid.
            this.startStudyBean = startStudyBean;
            // An empty uuid means no study log was created, so even a successful response is shown
            // as a failure.
            if (!MyTextUtils.isEmpty(startStudyBean.getUuid())) {
                // verifyType decides the success message: 1 gives message 1, 4 gives message 2. Any
                // other verifyType sends no message and leaves the progress dialog up.
                if (verifyType == 1) {
                    handler.sendEmptyMessage(1);
                } else if (verifyType == 4) {
                    handler.sendEmptyMessage(2);
                }
            } else {
                showToast(this, "生成电子日志失败");
                if (verifyType == 1) {
                    handler.sendEmptyMessage(3);
                } else if (verifyType == 4) {
                    handler.sendEmptyMessage(4);
                }
            }
        } else {
            if (verifyType == 1) {
                handler.sendEmptyMessage(1);
            } else if (verifyType == 4) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onErrorCode(BaseModel baseModel) {
        super.onErrorCode(baseModel);
        // Only errcode 1 changes the screen here; other codes get only the base class handling.
        if (baseModel.getErrcode() == 1) {
            if (verifyType == 1) {
                handler.sendEmptyMessage(3);
            } else if (verifyType == 4) {
                // For verifyType 4, a failure goes straight back to the live preview without the
                // failure panel.
                handler.sendEmptyMessage(4);
            }
        }
    }

    @Override
    public void onPhontoCollectionSuccess(String photo) {
        // Marks the cached user as collected and stores the returned photo before it is saved
        // below.
        user.setIs_collection(1);
        user.setCheckphoto(photo);
        // Posted before the save: the open profile screen stores its own copy of the user on this
        // event, so this save, which holds the photo, must come last.
        EventBus.getDefault().post(new MessageEvent("user.collect.photo", photo));
        UserModel.updateUserModel(context, user);
        LogUtil.log("-------------->" + UserModel.getUserModel(context).toString());
        // When collection was opened to start studying, the same image goes on as the start face
        // check; otherwise collection is done.
        if (isStartStudy) {
            newRecordLimit(imageStream);
        } else {
            finish();
        }
    }


    /**
     * Created on the thread that builds the activity, so every message below updates views on the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Face check passed: shows the success panel and the OK button, and hides the
                // shutter.
                case 1:
                    dismissProgressDialog();
                    take_photo.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.string_face_success);
                    btn_ok.setVisibility(View.VISIBLE);

                    break;
                // Photo check passed: same panel as 1 but with the photo-complete text.
                case 2:
                    dismissProgressDialog();
                    take_photo.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.photo_over);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                // Check failed: shows the failure panel with retake and exit, and hides the
                // shutter until retake.
                case 3:
                    dismissProgressDialog();
                    take_photo.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_failure);
                    text_face_result.setText(R.string.string_face_failure);
                    btn_take_again.setVisibility(View.VISIBLE);
                    btn_small_exit.setVisibility(View.VISIBLE);
                    break;
                // Returns to the live preview with the shutter enabled; the shutter button was
                // never hidden on this path, so it needs no reset.
                case 4:
                    dismissProgressDialog();
                    my_surfaceView.setVisibility(View.VISIBLE);
                    image_show_photo.setVisibility(View.GONE);
                    safeToTakePicture = true;
                    break;
                // Replaces the live preview with the rotated still and asks the user to confirm or
                // retake.
                case 5:
                    dismissProgressDialog();
                    my_surfaceView.setVisibility(View.GONE);
                    image_show_photo.setVisibility(View.VISIBLE);
                    image_show_photo.setImageBitmap(rightBitmap);
                    showIsOkDialog();
                    break;
            }
        }
    };


}
