// Stand-in for com.wildma.pictureselector.PictureSelectUtils (PictureSelector library): where the last
// cropped picture was written.
package com.wildma.pictureselector;

import android.net.Uri;

public class PictureSelectUtils {

    /** File Uri of the last picture PictureSelectActivity cropped (null before the first). */
    public static Uri cropPictureTempUri;
}
