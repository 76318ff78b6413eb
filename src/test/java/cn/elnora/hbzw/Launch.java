package cn.elnora.hbzw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * The start command, not a test: {@code mvn -B test -Dtest=Launch} (surefire's default includes skip it).
 * Starts the backend stand-in and points the app at it (system property {@code hbzw.server}), launches the
 * manifest's MAIN/LAUNCHER activity, and for {@code launch.seconds} (default 5) moves the main looper on in step
 * with wall time, following each activity the app starts by itself. Each screen is printed (activity and visible
 * texts) and drawn to {@code target/screenshots/launch-N-<Activity>.png}. {@code -Dlaunch.activity=<class>} starts
 * that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("hbzw.server", backend.url());
        System.out.println("launch: backend stand-in at " + backend.url());
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            String name = System.getProperty("launch.activity", "");
            Intent intent = name.isEmpty()
                    ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                    : new Intent().setClassName(ctx, name);
            if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest; pass -Dlaunch.activity=");
            File out = new File(System.getProperty("launch.out", "target/screenshots"));
            long millis = (long) (Double.parseDouble(System.getProperty("launch.seconds", "5")) * 1000);
            long t0 = System.nanoTime();
            Activity a = start(intent);
            System.out.printf("launch: %s started in %d ms%n", a.getClass().getName(), (System.nanoTime() - t0) / 1_000_000);
            int n = 0;
            for (long left = millis; left > 0; left -= 100) {      // 100 ms of real time and of the looper clock per step
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(a).getNextStartedActivity();  // follow startActivity(): splash -> guide …
                if (next != null && next.getComponent() != null) {
                    show(a, new File(out, "launch-" + (n++) + "-" + a.getClass().getSimpleName() + ".png"));
                    a = start(next);
                    System.out.println("launch: now in " + a.getClass().getName());
                }
            }
            show(a, new File(out, "launch-" + n + "-" + a.getClass().getSimpleName() + ".png"));
        } finally {
            backend.stop();
        }
    }

    private static void show(Activity a, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        visibleTexts(a.getWindow().getDecorView(), texts);
        System.out.println("screen: " + a.getClass().getSimpleName() + " " + texts);
        Screenshots.drawToPng(a, png);
    }

    private static void visibleTexts(View v, List<String> texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {   // on screen, not a pager's side page
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visibleTexts(g.getChildAt(i), texts);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
