/*
 * Runs the app from its launch intent inside Robolectric and follows it screen by screen. Each
 * activity is built and set up, and the loop then idles the main looper in 100 ms steps while also
 * sleeping in real time, so that java.util.Timer tasks on their own threads can fire and post
 * back. Each time the printed view tree changes, a new snapshot goes out. An intent for this app's
 * own package becomes the next screen, and the run stops once a screen stays unchanged and starts
 * nothing for QUIET_MS.
 */
package com.example.input_dict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as the launcher does, in Robolectric, its host here: lets the main looper and the
 * loading and countdown timers run, follows each activity that starts into the next, and prints
 * what each screen shows. The README's start command runs it; it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Longer than the five-second ad wait of ImageLoading, so that screen's timeout falls inside
     * the quiet window.
     */
    private static final long QUIET_MS = 8000;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The activity class comes from the intent's component name, so only intents with an
            // explicit component can be followed.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = null;
            String shown = "";
            // Reset whenever the printout changes, so a screen counts as quiet only after QUIET_MS
            // with no change.
            long changed = System.currentTimeMillis();
            while (intent == null && System.currentTimeMillis() - changed < QUIET_MS) {
                String now = describe(activity.getWindow().getDecorView(), "  ");
                if (!now.equals(shown)) {
                    System.out.println("== " + activity.getClass().getSimpleName()
                            + (activity.isFinishing() ? " (finishing)" : "") + "\n" + now);
                    shown = now;
                    changed = System.currentTimeMillis();
                }
                // The real sleep gives the timer threads time to run; idleFor then runs what they
                // posted and moves the looper clock forward.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                // Only activities of this app are followed; other intents, such as store pages,
                // are printed by their data instead.
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    intent = next;
                } else if (next != null) {
                    System.out.println("-> opens " + next.getDataString());
                }
            }
        }
    }

    private static String describe(View view, String indent) {
        // Hidden views and everything under them are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Only ids whose top byte is 0x7f, the app's own resource range, are turned into entry
        // names; framework and generated ids print with no name.
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Image views give their drawable and other views their background, and a name is printed
        // only when Robolectric knows the resource that the drawable came from.
        Drawable image = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        String drawn = image == null || shadowOf(image).getCreatedFromResId() <= 0 ? ""
                : " [" + view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId()) + "]";
        // A view appears in the output only when it has text or a known drawable; an id alone
        // prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(name).append(" \"").append(((TextView) view).getText()).append("\"")
                    .append(drawn).append('\n');
        } else if (!drawn.isEmpty()) {
            out.append(indent).append(name).append(drawn).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is flat rather than nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i), indent));
            }
        }
        return out.toString();
    }
}
