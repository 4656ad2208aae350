package cn.com.brivonia.gonglushigong.util;

import android.content.Context;
import android.widget.ImageView;

import cn.com.brivonia.gonglushigong.R;

import com.bumptech.glide.Glide;

public class GlideUtil {

    public static void loadBanner(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** The user's avatar (head photo); the default head while there is none. */
    public static void loadHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).error(R.drawable.person_img).dontAnimate().into(imageView);
    }
}
