package testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** Test helpers: start the replacement servers, launch screens as the host does, read what they show. */
public final class Screens {
    private Screens() {
    }

    public static void servers() {
        try {
            server.Servers.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while replies from the servers come back, for up to the given time. */
    public static void await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls));
        return c.setup().get();
    }

    /** Launches the activity the given one started last, with the intent it used. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of every shown TextView (buttons and fields too), in layout order, one per line. */
    public static String text(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                b.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
