package launch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.Backend;

/**
 * Starts the backend replacement on a free port, points the app's network setting at it, and starts
 * the app the way a launcher would: `mvn -q test -Dtest=Launch [-Dlaunch.png=path]`.
 * The class name matches none of surefire's default includes, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("app.server.url", backend.url());
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            for (int i = 0; i < 20; i++) { // let the network answers arrive and be shown
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("LAUNCHED: " + cls.getName() + " (application " + ctx.getClass().getName() + ")");
            Screens.dumpTexts(activity.getWindow().getDecorView(), System.out);
            File png = Screens.capture(activity, new File(System.getProperty("launch.png", "target/screenshots/launch.png")));
            System.out.println("SCREENSHOT: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
