// Stand-in for the Android host at the app's start: under Robolectric it creates the application and
// the launcher activity as Android would, then creates each activity the app starts. It clicks
// nothing. Every screen shown is written to target/screens/ as a PNG.
// Run by README's start command: mvn -q test -Dtest=AppStart (starts the stand-in server first,
// unless -Drestapi.base_url points at a running one). Services the app starts are run as Android would.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zennolia.photographer.views.activitys.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    private static final File SCREENS = new File("target/screens");
    private static final long QUIET_MS = 8000;

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer server = null;
        if (System.getProperty("restapi.base_url") == null) {
            server = StandInServer.start(0, new File("stubs/server/data.json"), new File("target/server-store"));
            System.setProperty("restapi.base_url", server.getBaseUrl());
        }
        SCREENS.mkdirs();
        PhoneStorage.mount();
        Activity current = show(Robolectric.buildActivity(Launcher.class).setup());
        Dialog dialog = null;
        long quietSince = System.currentTimeMillis();
        // The host stops after 8 seconds with no new activity, whereas Android keeps the app
        // running.
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            Thread.sleep(100);
            UsbHost.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component is skipped here, whereas Android would resolve it to a
            // matching activity.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Earlier activities are not paused or stopped when the next one is set up, unlike
                // Android, which pauses and stops the activity being covered; here they run on
                // until they finish.
                current = show(Robolectric.buildActivity(cls, next).setup());
                quietSince = System.currentTimeMillis();
            }
            for (int i = running.size() - 1; i >= 0; i--) {
                if (running.get(i).get().isFinishing()) {
                    running.remove(i).pause().stop().destroy();
                }
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                write(latest.getWindow().getDecorView(), "dialog");
            }
        }
        write(current.getWindow().getDecorView(), current.getClass().getSimpleName());
        System.out.println("showing: " + current.getClass().getName());
        if (server != null) {
            server.stop();
        }
    }

    private Activity show(ActivityController<? extends Activity> controller) throws IOException {
        running.add(controller);
        Activity activity = controller.get();
        System.out.println("activity started: " + activity.getClass().getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        write(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        return activity;
    }

    private void write(View view, String name) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Two frames, as a screen shows them: the first starts Glide's cross-fades, the second ends them.
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
