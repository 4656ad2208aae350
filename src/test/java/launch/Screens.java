/*
 * Collects the text of a view tree and renders an activity window to a PNG for the launch test.
 * visibleTexts skips every subtree whose root is not VISIBLE. onScreenTexts gathers all non-empty
 * TextViews, then keeps those shown and at least partly inside the window, and dumpTexts prints
 * that list. capture lays the decor view out at display size if it has no size yet, then draws it.
 */
package launch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: visible texts of a view tree, and a PNG of an activity window (needs @GraphicsMode(NATIVE)). */
public final class Screens {
    private Screens() {}

    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A GONE or INVISIBLE group cuts off its whole subtree, so its children are never read
        // even if they are VISIBLE themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Texts a person would see: shown views whose rectangle is at least partly on the window. */
    public static List<String> onScreenTexts(View v) {
        List<String> out = new ArrayList<>();
        for (View t : textViews(v, new ArrayList<>())) {
            // isShown also checks every ancestor, and getGlobalVisibleRect is false for a view
            // lying wholly outside the window, such as a row scrolled out of a list.
            if (t.isShown() && t.getGlobalVisibleRect(new Rect())) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    private static List<View> textViews(View v, List<View> acc) {
        // Unlike collect, this also enters hidden branches, because visibility is judged per view
        // afterwards.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) acc.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) textViews(g.getChildAt(i), acc);
        }
        return acc;
    }

    public static void dumpTexts(View root, PrintStream out) {
        for (String t : onScreenTexts(root)) out.println("TEXT: " + t);
    }

    /** Draws the window's decor view into a bitmap and writes it as PNG. */
    public static File capture(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        // createBitmap throws on a zero width or height, so the view is first measured and laid
        // out at the display size.
        if (w == 0 || h == 0) { // not laid out yet: lay out at the display size
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels; h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream fos = new FileOutputStream(png)) {
            // compress reports failure by returning false rather than throwing, so it is turned
            // into an IOException here; PNG ignores the quality value.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) throw new IOException("PNG encode failed");
        }
        return png;
    }
}
