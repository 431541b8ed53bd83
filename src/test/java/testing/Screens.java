package testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnelix.phone.shouhang.R;
import com.zalnelix.phone.shouhang.activity.MainTabActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: start the replacement servers, launch screens as the host does, wait for replies,
 * read what they show.
 */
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

    /** Runs the main looper until done holds, for up to the given time; whether it came to hold. */
    public static boolean until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Waits as await does until done holds; fails the test, naming what it waited for, after the given time. */
    public static void until(String what, BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            await(50);
        }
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

    /** The content of a tab as the tab host starts it (Robolectric runs no LocalActivityManager). */
    @SuppressWarnings("unchecked")
    public static Activity tabContent(MainTabActivity tab, int type) throws ClassNotFoundException {
        Intent intent = tab.getIntent(type);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of every shown TextView (buttons and fields too), in layout order, one per line. */
    public static String text(Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** The same for a view and the views in it (a list row, a dialog's window). */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of every TextView in the view, shown or not, empty ones too, one per line. */
    public static String viewText(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(viewText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The text of the toast shown last, "" when none. */
    public static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** The message of the app's dialog shown last, "" when none. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || d.findViewById(R.id.default_dialog_content_txt) == null) {
            return "";
        }
        return ((TextView) d.findViewById(R.id.default_dialog_content_txt)).getText().toString();
    }

    /** Today plus the days, as the screens write dates (yyyy-MM-dd). */
    public static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Deletes the file, or the folder with all in it (what earlier tests left). */
    public static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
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
