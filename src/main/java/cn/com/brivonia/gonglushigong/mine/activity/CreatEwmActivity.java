/*
 * Shows a QR code that encodes the signed-in user's ID card number together with the signType
 * extra from the launching intent. initViews formats the payload, renders a 650×650 black-on-white
 * bitmap through QRCodeUtil and places it in image_creat_ewm.
 */
package cn.com.brivonia.gonglushigong.mine.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseActivity2;
import cn.com.brivonia.gonglushigong.base.BasePresenter;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.util.QRCodeUtil;

public class CreatEwmActivity extends BaseActivity2  {

    ImageView title_img_back;
    ImageView image_creat_ewm;
    private int signType;
    /**
     * Template with two slots: an ID card value "abc" and signType 2 give "start<abc:2>end".
     */
    private String  ewm="start<%s:%s>end";

    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        // The intent must carry extras; if the key is absent, Bundle.getInt returns 0.
        signType = getIntent().getExtras().getInt("signType");
        UserModel userModel= UserModel.getUserModel(this);
        generateQrcodeAndDisplay(String.format(ewm,userModel.getIdcard(),signType));
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void generateQrcodeAndDisplay(String msg)
    {

        // Rendered at 650×650 px with UTF-8 text, error level "H", black modules on a white
        // background and no logo.
        Bitmap bitmap=QRCodeUtil.createQRCodeBitmap(msg,650,650,
                "UTF-8","H", "3",
                Color.BLACK, Color.WHITE, null, 0.0F, null);
        image_creat_ewm.setImageBitmap(bitmap);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
