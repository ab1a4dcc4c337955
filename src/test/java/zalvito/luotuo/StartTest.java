package zalvito.luotuo;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import zalvito.luotuo.ui.login.Activity_Login;
import zalvito.luotuo.ui.open.Activity_open_scimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void startFetchesConfigCountsDownAndOpensSlides() {
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup();
        TextView second = main.get().findViewById(R.id.textView_second);
        waitFor("countdown", () -> second.getText().toString().equals("2 跳过"));
        assertTrue(sp("APPSP__AC_TabActivity").startsWith("["));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1 跳过", second.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitForStart(Activity_open_scimg.class);
    }

    @Test
    public void slidesRunOnceThenLogin() {
        Robolectric.buildActivity(Activity_Main.class).setup();
        waitFor("config", () -> sp("APPSP__open_imglist_vcode").equals("2"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(Activity_open_scimg.class);
        Activity_open_scimg slides = Robolectric.buildActivity(Activity_open_scimg.class).setup().get();
        android.view.ViewGroup banner = slides.findViewById(R.id.rx_banner);
        banner.getChildAt(0).performClick();
        banner.getChildAt(0).performClick();
        assertEquals("2", sp("OPimg_Code"));
        waitForStart(Activity_Login.class);
        Robolectric.buildActivity(Activity_Main.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(Activity_Login.class);
    }
}
