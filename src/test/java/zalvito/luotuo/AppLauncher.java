package zalvito.luotuo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): with the stubs/ API server up, starts the app from its launcher
 * activity as Android would and prints each screen it reaches with its visible texts.
 */
public class AppLauncher extends AppTest {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            String shown = "";
            for (int second = 0; second < 10 && next == null; second++) {
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                String now = texts(content(screen)) + " " + dialogTexts();
                if (!now.equals(shown)) System.out.println("[" + screen.getClass().getSimpleName() + "] " + (shown = now));
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
