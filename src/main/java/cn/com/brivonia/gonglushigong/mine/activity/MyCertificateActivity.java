/*
 * Shows the user's training subjects with their study progress and pass status, lets the user pick
 * one finished and passed subject, and requests a certificate PDF for it. Loading is a chain:
 * afterView asks the presenter for projects, onGetProjectSuccess sends one max-score request per
 * subject, onGetMaxScoreSuccess counts the replies and then asks for study progress, and
 * onGetStudyProgressSuccess merges progress into the list and installs the adapter. The create
 * button goes through canCreatPdf to one of two download endpoints chosen by the user source. The
 * plain path may first require a cropped photo upload, and the upload reply then continues to
 * getPdfMsg. The fields courseNames, courseCount and check_subject_id carry the selection across
 * these asynchronous steps.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.manager.UIManager;
import cn.com.brivonia.gonglushigong.mine.adapter.CeriListAdapter;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.TariningRecordsPresenter;
import cn.com.brivonia.gonglushigong.mine.view.TrainingRecordsView;
import cn.com.brivonia.gonglushigong.popupwindow.PhotoPopupWindow;
import cn.com.brivonia.gonglushigong.studyonline.bean.MaxScoreModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectBean;
import cn.com.brivonia.gonglushigong.studyonline.bean.ProjectModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.util.Constant;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.LogUtil;
import cn.com.brivonia.gonglushigong.util.MyHttpUtil;
import cn.com.brivonia.gonglushigong.util.MyTextUtils;
import cn.com.brivonia.gonglushigong.util.PictureUtil;
import cn.com.brivonia.gonglushigong.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.wildma.pictureselector.PictureSelectUtils;
import com.wildma.pictureselector.PictureSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its view fields are filled by the subclass in onViewChanged before afterView is called, so
 * afterView can use them directly.
 */
public class MyCertificateActivity extends BaseActivity2<TariningRecordsPresenter>
        implements TrainingRecordsView {

    /**
     * Package-visible so the subclass can assign them; they stay null until the layout has been
     * set.
     */
    ImageView title_img_close;
    ImageView title_img_back;
    TextView title_bar_name;
    ListView lv_certs;
    Button btn_creat_cert;
    Button btn_sign_name;

    private CeriListAdapter adapter;
    /**
     * Subject list from the projects reply, shared by every callback and changed in place (check
     * status, pass flag, progress); null until onGetProjectSuccess runs, which canCreatPdf checks
     * for.
     */
    private List<ProjectBean> suList;
    /**
     * Number of max-score replies received in the current batch; it is compared with suList.size()
     * to know when every subject has answered.
     */
    private int getScoreTime = 0;
    private PhotoPopupWindow popupWindow;

    /**
     * Request codes passed with the album-pick and crop intents.
     */
    private static final int ALBUM_CODE = 2;
    private static final int CROP_CODE = 3;//裁剪
    private UserModel userModel;
    /**
     * Stored by canCreatPdf so the photo-upload reply can call getPdfMsg later with the same
     * selection.
     */
    private String courseNames;
    private int courseCount;
    private Context context;
    /**
     * Subject id of the last checked row found by canCreatPdf; getSignFile puts it in its query
     * and passes it on to the preview screen.
     */
    private int check_subject_id;

    @Override
    public TariningRecordsPresenter createPresenter() {
        return new TariningRecordsPresenter(this);
    }

    /**
     * Runs once the views are bound. It reads the user model first, because the request builders
     * and callbacks below depend on it, and then starts the load chain with getProjects.
     */
    public void afterView() {
        context = this;
        userModel = UserModel.getUserModel(MyCertificateActivity.this);
        getProjects();
        setStatusBarBg(R.color.white);
        title_img_close.setVisibility(View.GONE);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar_name.setText("我的证书");

        lv_certs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with progress of at least 100 and a positive pass flag can be toggled.
                // Toggling clears every row with a different subject id, so checking A and then B
                // leaves only B checked, and tapping B again leaves nothing checked.
                ProjectBean item = (ProjectBean) parent.getItemAtPosition(position);
                if (item.getFinish_progress() >= 100 && item.getIsPass() > 0) {
                    if (item.getCheckStatus() == 0) {
                        item.setCheckStatus(1);
                    } else {
                        item.setCheckStatus(0);
                    }
                    for (int i = 0; i < suList.size(); i++) {
                        if (item.getSubject_id() != suList.get(i).getSubject_id()) {
                            suList.get(i).setCheckStatus(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast("您还未完成该课程不能选择");
                }
            }
        });
        btn_creat_cert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API level R and later, all-files access is required. Without it the settings
                // screen opens, and the user has to tap the button again after granting, because
                // nothing resumes by itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        canCreatPdf();
                    } else {
                        Intent intentper = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intentper.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intentper);
                    }
                }else{
                    canCreatPdf();
                }

            }
        });


        btn_sign_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.turnToAct(context, SignNameActivity_.class);
            }
        });
    }

    /**
     * Reads a fresh user model. If the avatar is empty or lacks the substring tested below, the
     * user is asked to pick and crop a photo under request code 21. Otherwise the PDF is requested
     * at once with the stored selection.
     */
    private void hasUpPhoto() {
        UserModel userModel = UserModel.getUserModel(context);
        if (MyTextUtils.isEmpty(userModel.getAvatar()) || !userModel.getAvatar().contains("daolu")) {
            new SYDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setContent("请尽量上传证件照，用于证书，证书一旦生成，照片不可以替换！")
                    .setPositiveButton("去上传", new IDialog.OnClickListener() {
                        @Override
                        public void onClick(IDialog dialog) {
                            dialog.dismiss();
                            // The result comes back to onActivityResult under request code 21,
                            // which uploads the cropped image and so continues to the PDF request.
                            PictureSelector
                                    .create(MyCertificateActivity.this, 21)
                                    .selectPicture(true, 300, 400, 3, 4);
                        }
                    })
                    .show();
        } else {
            getPdfMsg(courseNames, courseCount);
        }
    }

    /**
     * Returns silently while the subject list has not loaded yet. Otherwise it gathers the checked
     * rows and dispatches to the signed or plain certificate path.
     */
    private void canCreatPdf() {
        if (suList == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        int checkedCount = 0;
        for (int i = 0; i < suList.size(); i++) {
            if (suList.get(i).getCheckStatus() == 1) {
                check_subject_id = suList.get(i).getSubject_id();
                sb.append(suList.get(i).getSubject_name() + ",");
                checkedCount++;
            }
        }
        // Names are joined with a trailing comma that is then cut, e.g. "A,B," becomes "A,B" with
        // courseCount 2. check_subject_id ends as the last checked subject.
        String courseNames = sb.toString();
        if (courseNames.length() > 0) {
            courseNames = courseNames.substring(0, courseNames.length() - 1);
            this.courseNames = courseNames;
            this.courseCount = checkedCount;
            if (Constant.isYcPx(userModel.getUser_source())) {
                //签名电子证书
                getSignFile();
            } else {
                //普通电子证书
                hasUpPhoto();
            }
        } else {
            showToast(MyCertificateActivity.this, "您未选择任何课程");
        }
    }

    /**
     * Requests the signed certificate for check_subject_id with a fixed type of 2. On code 0 with
     * a non-empty "result" it opens the preview with that URL and the subject id; any other code
     * shows the server's msg in a dialog.
     */
    public void getSignFile() {
        showProgressDialog();
        String url = String.format(Constant.serverUrl() + "api/study/download/glsg/sign?appid=%s&licence_id=%s&term=%s&user_id=%s&subject_id=%d&type=%d",
                userModel.getUser_source(),
                userModel.getLicence_id(),
                userModel.getTerm(),
                userModel.getUserid(),
                check_subject_id,
                2);
        MyHttpUtil.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                new SYDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setContent("获取证书失败")
                        .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. A reply that is not JSON, or that lacks code or
                // msg, is only printed, and because the progress dialog was already dismissed the
                // user gets no message.
                String result = response.body().string();
                LogUtil.log("--->" + result);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // This endpoint returns the PDF address under "result", while getPdfMsg
                        // reads "url".
                        String pdfUrl = jsonObject.getString("result");
                        if (!MyTextUtils.isEmpty(pdfUrl)) {
                            Intent intent = new Intent(context, CertificatePreviewActivity_.class);
                            intent.putExtra("pdfUrl", pdfUrl);
                            intent.putExtra("subject", check_subject_id);
                            startActivity(intent);
                        }
                    } else {
                        new SYDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setContent(msg)
                                .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Last step of the load chain. Each subject takes its progress from the first entry with the
     * same subject id, and subjects without a match keep their earlier value. A new adapter is
     * created and set on every call.
     */
    @Override
    public void onGetStudyProgressSuccess(StudyProgressModel model) {
        List<StudyProgressModel.DurationBean.DurationProgress> list = model
                .getDuration().getDaily_finish_progress();
        for (int i = 0; i < suList.size(); i++) {
            ProjectBean pm = suList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (pm.getSubject_id() == list.get(j).getSubject()) {
                    pm.setFinish_progress(list.get(j).getProgress());
                    break;
                }
            }
        }
        adapter = new CeriListAdapter(context, suList);
        lv_certs.setAdapter(adapter);
    }

    /**
     * For users where Constant.isYcPx holds and the remark is set, Constant.getList narrows the
     * subject list. The list is replaced in place only when that result is non-empty, so an empty
     * result keeps the full list.
     */
    @Override
    public void onGetProjectSuccess(ProjectModel model) {
        suList = model.getSubject_list();
        if (Constant.isYcPx(userModel.getUser_source())) {
            if (!MyTextUtils.isEmpty(userModel.getRemark())) {
                List<ProjectBean> projectBeans = Constant.getList(suList, userModel.getRemark());
                if(projectBeans!=null && projectBeans.size()>0){
                    suList.clear();
                    suList.addAll(projectBeans);
                }
            }
        }
        // The counter is reset before any request goes out, so replies from this batch are counted
        // from zero.
        getScoreTime = 0;
        for (int i = 0; i < suList.size(); i++) {
            getScore(suList.get(i).getSubject_id());
        }
    }

    /**
     * Every reply advances the counter, including a null model, so a subject without score data
     * still counts toward the batch. The pass flag goes to the first subject with a matching id.
     */
    @Override
    public void onGetMaxScoreSuccess(MaxScoreModel model) {
        getScoreTime++;
        if (null != model) {
            for (int i = 0; i < suList.size(); i++) {
                if (model.getSubject_id() == suList.get(i).getSubject_id()) {
                    suList.get(i).setIsPass(model.getIs_pass());
                    break;
                }
            }
        }
        // Equality makes this fire once per batch: with 3 subjects, only the third reply calls
        // getStudyProgress.
        if (getScoreTime == suList.size()) {
            getStudyProgress();
        }
    }

    /**
     * Unlike getProjects and getStudyProgress, the licence id comes from the stored user model.
     * The headers are built from the same parameter map.
     */
    private void getScore(int subject_id) {
        Map<String, String> map = new HashMap<>();
        map.put("licence_id", UserModel.getLicenceId(context) + "");
        map.put("subject_id", subject_id + "");
        presenter.getMaxScore(map, GetMapParams.getHeaderMap(map, context));
    }

    /**
     * Sends a fixed licence_id string together with the user's term.
     */
    private void getStudyProgress() {
        Map<String, String> map = new HashMap<>();
        map.put("licence_id", "229");
        map.put("term", userModel.getTerm() + "");
        presenter.getStudyProgress(map, GetMapParams.getHeaderMap(map, context));
    }

    private void getProjects() {
        Map<String, String> map = new HashMap<>();
        map.put("licence_id", "229");
        presenter.getProjects(map, GetMapParams.getHeaderMap(map, context));
    }


    /**
     * Requests the plain certificate with the joined course names and their count. On code 0 with
     * a non-empty "url" it opens the PDF reader; other codes show msg, and network failure shows a
     * fixed dialog.
     */
    private void getPdfMsg(String courseNames, int courseCount) {
        showProgressDialog();
        String url = String.format(Constant.serverUrl() + "api/study/download/rizhiGlsg?appid=%s&licence_id=%s&term=%s&user_id=%s&course_list=%s&course_num=%d", userModel.getUser_source(),
                userModel.getLicence_id(),
                userModel.getTerm(),
                userModel.getUserid(),
                courseNames,
                courseCount);
        MyHttpUtil.get(url, new Callback() {
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                new SYDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setContent("获取证书失败")
                        .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }

            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.log("--->" + result);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        String pdfUrl = jsonObject.getString("url");
                        if (!MyTextUtils.isEmpty(pdfUrl)) {
                            Intent intent = new Intent(context, PdfReaderActivity_.class);
                            // The reader gets the request URL with the returned address appended.
                            // For example, a request URL ending in "course_num=2" becomes
                            // "...course_num=2&type=2&pdfurl=" followed by the returned url.
                            intent.putExtra("pdfUrl", url + "&type=2&pdfurl=" + pdfUrl);
                            startActivity(intent);
                        }
                    } else {
                        new SYDialog.Builder(context)
                                .setTitle("温馨提示")
                                .setContent(msg)
                                .setPositiveButton("我知道了", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the popup at the bottom of the llyt_profile view and keeps it in popupWindow so
     * dismissPhotoPopup can close it later. Clicks are handled by itemClick.
     */
    private void showPhotoPopup() {
        popupWindow = new PhotoPopupWindow(MyCertificateActivity.this, new itemClick());
        popupWindow.showAtLocation(findViewById(R.id.llyt_profile),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * If write-storage permission is missing, it requests it with code 200 and returns, and the
     * pick is not retried here. Otherwise it starts an image pick under ALBUM_CODE only if some
     * activity can handle the intent, and shows a toast if none can.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);//自定义的code
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, ALBUM_CODE);
            } else {
                showToast(MyCertificateActivity.this, "未找到图片查看器");
            }
        }
    }

    /**
     * Reacts only to the album upload button; clicks on any other view id are ignored.
     */
    class itemClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_upload_album) {
                openAlbum();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 21 from the picture selector. The image is read from the
        // selector's static temporary crop Uri rather than from data, and a null data (for example
        // after a cancel) is reported as a failure.
        if (requestCode == 21) {
            LogUtil.log("返回剪切图片");
            if (data != null) {
                setPicToView(PictureSelectUtils.cropPictureTempUri);
            } else {
                ToastUtils.showToast("获取剪裁照片失败");
            }

        }
    }

    /**
     * Deletes any earlier crop.jpg in the picture directory, then asks a crop activity for a 1:1,
     * 300 by 300 JPEG written to that file, with the result returned under CROP_CODE.
     */
    private void startPhotoZoom(Uri uri) {
        //创建输出文件
        File file = new File(PictureUtil.getPictureDirectory(), "crop.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //将文件转换成uri
        Uri outPutUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//图片的输出格式
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_CODE);

    }

    /**
     * Decodes the image at the Uri and re-encodes it as PNG, which ignores the quality value. It
     * then Base64-encodes the bytes with DEFAULT flags, which insert line breaks, uploads the text
     * and closes the photo popup. A null Uri does nothing.
     */
    public void setPicToView(Uri PhotoUri) {
        if (PhotoUri == null) {
            return;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(PhotoUri));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            //上传图片
            uploadPhoto(img);
            dismissPhotoPopup();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and the Base64 image. On success it moves to the UI thread, stores the
     * returned "result" as the avatar, saves the user model and then calls getPdfMsg with the
     * stored selection, even if parsing failed. On failure it shows a toast, and the chain stops.
     */
    private void uploadPhoto(String image) {
        showProgressDialog("上传中");
        Map<String, String> map = new HashMap<>();
        map.put("id", UserModel.getUserModel(context).getUserid());
        map.put("image", image);
        String url = Constant.serverUrl() + "api/study/uploadPhoto";
        MyHttpUtil.post(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("---错误-->" + e.toString());
                ToastUtils.showToast("上传照片失败");
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.log("---成功--->" + result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // After this is saved, hasUpPhoto skips the upload prompt next time if
                            // the new avatar passes its substring check.
                            userModel.setAvatar(jsonObject.getString("result"));
                            UserModel.updateUserModel(context, userModel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getPdfMsg(courseNames, courseCount);
                    }
                });

            }
        });
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissPhotoPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
