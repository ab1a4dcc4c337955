/*
 * Runs the launch screen under Robolectric and checks each path out of it: the config fetch, the
 * "N 跳过" countdown, slides on first run, then login or tabs, the failure dialog with retry and
 * cancel, the welcome tap, and leaving early. Each test builds Activity_Main and waits for the
 * countdown label. It then advances the main looper's clock with idleFor, so the countdown's timed
 * steps run without real waiting. Tests share state only through stored preferences (sp/setSp),
 * which decide the screen that follows the countdown.
 */
package zalvito.luotuo;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.ui.elsewin.Activity_Webview;
import zalvito.luotuo.ui.loged.Activity_Loged;

import zalvito.luotuo.ui.login.Activity_Login;
import zalvito.luotuo.ui.open.Activity_open_scimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    /**
     * Launches the screen, waits until the label shows a digit, then advances three seconds of
     * looper time so the countdown runs out and the next screen is started; callers check which
     * one with waitForStart.
     */
    private static void startAndCountDown() {
        TextView second = Robolectric.buildActivity(Activity_Main.class).setup().get().findViewById(R.id.textView_second);
        waitFor("countdown", () -> second.getText().toString().matches("\\d 跳过"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void startFetchesConfigCountsDownAndOpensSlides() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        TextView second = main.get().findViewById(R.id.textView_second);
        waitFor("countdown", () -> second.getText().toString().matches("\\d 跳过"));
        // Once the config has loaded, the tab list is stored as a JSON array under this key.
        assertTrue(sp("APPSP__AC_TabActivity").startsWith("["));
        String first = second.getText().toString();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second of looper time lowers the digit by one, for example "3 跳过" becomes "2 跳过";
        // subtracting 1 from the char works because the digits are consecutive code points.
        assertEquals(first.charAt(0) - 1, second.getText().charAt(0));
        // The remaining two seconds finish the countdown, so the slides screen is started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(Activity_open_scimg.class);
    }

    @Test
    public void slidesRunOnceThenLogin() {
        startAndCountDown();
        waitForStart(Activity_open_scimg.class);
        Activity_open_scimg slides = Robolectric.buildActivity(Activity_open_scimg.class).setup().get();
        android.view.ViewGroup banner = slides.findViewById(R.id.rx_banner);
        // The first banner page is clicked twice; after that, OPimg_Code holds "2" and the slides
        // lead to login, so a second launch skips the slides.
        banner.getChildAt(0).performClick();
        banner.getChildAt(0).performClick();
        assertEquals("2", sp("OPimg_Code"));
        waitForStart(Activity_Login.class);
        startAndCountDown();
        waitForStart(Activity_Login.class);
    }

    @Test
    public void serverDownOffersRetryAndCancel() {
        // Port 1 on localhost refuses connections, so the config request fails and the
        // network-error dialog appears.
        withApiHost("http://127.0.0.1:1/", () -> {
            Robolectric.buildActivity(Activity_Main.class).setup();
            waitForDialog("请检查手机网络");
            assertTrue(dialogTexts().containsAll(Arrays.asList("启动失败", "取消", "重试")));
        });
        // Retry is tapped after the host is restored, so the repeated request reaches the real
        // server and stores the image-list code "2".
        tapInDialog("重试");
        waitFor("config", () -> sp("APPSP__open_imglist_vcode").equals("2"));
        // A host under img/ is reachable but gives no usable config, which produces the "请稍后再试…"
        // dialog instead of the network one.
        withApiHost(myConfige.APP_APIServerHost + "img/", () -> {
            Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
            waitForDialog("请稍后再试…");
            tapInDialog("取消");
            // Cancel closes the launch screen instead of retrying.
            assertTrue(main.isFinishing());
        });
    }

    @Test
    public void welcomeTapStopsCountdownAndRunsItsCommand() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        TextView second = main.get().findViewById(R.id.textView_second);
        waitFor("countdown", () -> second.getText().toString().matches("\\d 跳过"));
        // Tapping the welcome image runs its command, which opens a web page titled 欢迎. The three
        // idle seconds that follow prove the countdown was stopped, because no further screen is
        // started.
        main.get().findViewById(R.id.imageView).performClick();
        assertEquals("欢迎", waitForStart(Activity_Webview.class).getStringExtra("title"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void backingOutDuringCountdownStopsIt() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        TextView second = main.get().findViewById(R.id.textView_second);
        waitFor("countdown", () -> second.getText().toString().matches("\\d 跳过"));
        // Tearing the activity down mid-countdown must cancel the pending steps; idling afterwards
        // checks that nothing is launched.
        main.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void savedUserGoesToTabsOnceSlidesWereSeen() {
        // Slides already seen plus saved credentials send the countdown straight to the tabs.
        // isnewlogin defaults to true in the lookup, so the assert fails if the extra is missing.
        setSp("OPimg_Code", "2");
        setSp("User_UserID", "13800000009");
        setSp("User_UserPWD", "secret9");
        startAndCountDown();
        assertFalse(waitForStart(Activity_Loged.class).getBooleanExtra("isnewlogin", true));
    }
}
