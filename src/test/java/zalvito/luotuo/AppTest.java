/*
 * Base for Robolectric tests that run the real app against a local API server serving
 * stubs/apiserver/www on port 8081. The server starts once per JVM, and console output is copied
 * into serverLog so smsCode can read verification codes from it. The other helpers idle the main
 * looper while polling for conditions, call the API directly, read and tap texts in views and
 * dialogs, and find started activities and inner WebViews. The Config line installs the TabShadows
 * shadows for tab and activity-group classes.
 */
package zalvito.luotuo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import apiserver.ApiServer;
import zalvito.luotuo.cs.myConfige;
import zalvito.luotuo.cs.mySP;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stubs/ API server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealActivityGroup.class, TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
        TabShadows.RealTabSpec.class, TabShadows.ChildActivities.class})
public abstract class AppTest {
    // Static, so every subclass in the JVM shares one server; null means it has not been started
    // here.
    static ApiServer server;
    // A StringBuffer, so println may append from any thread while tests read the log.
    static final StringBuffer serverLog = new StringBuffer();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) return;
        PrintStream out = System.out;
        // Only println(String) is copied into serverLog; other print overloads reach the console
        // but not the log.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                serverLog.append(line).append('\n');
                super.println(line);
            }
        });
        try {
            // Port 8081 matches the default APP_APIServerHost and the api helper, so the app and
            // the tests reach the same server.
            server = new ApiServer(8081, new File("stubs/apiserver/www"));
            server.start();
        } catch (BindException alreadyRunning) {
            // another sandbox of this run started it
        }
    }

    /** Statics outlive a test in the sandbox: each test starts signed out of Taobao. */
    @Before
    public void signOutOfTaobao() {
        zalvito.luotuo.cs.myDo.TB_logout();
    }

    /** Runs the steps with the app pointed at another API server address (a closed port: the server is down). */
    public static void withApiHost(String host, Runnable steps) {
        // The finally restores the host even when a step fails, so later tests are not left on the
        // wrong address.
        String real = myConfige.APP_APIServerHost;
        myConfige.APP_APIServerHost = host;
        try {
            steps.run();
        } finally {
            myConfige.APP_APIServerHost = real;
        }
    }

    /** Fetches and stores the config as the app's start does. */
    public static void loadConfig() {
        // Starting Activity_Main triggers the config fetch; APPSP__CallServer_Host becoming
        // non-empty shows that the config was stored.
        org.robolectric.Robolectric.buildActivity(Activity_Main.class).setup();
        waitFor("config", () -> sp("APPSP__CallServer_Host").length() > 0);
    }

    /** The code the server's SMS stand-in last sent to this number. */
    public static String smsCode(String e164) {
        // The pattern scans the whole log and the loop keeps the last match, so after two sends to
        // one number the newer six-digit code wins. It returns null if there is no match.
        Matcher m = Pattern.compile("SMS to " + e164 + ": 验证码 (\\d{6})").matcher(serverLog);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    public static String api(String query) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:8081/api/v1/for_app.ashx?" + query).build()).execute()) {
            return r.body().string();
        }
    }

    /** Makes (or logs in) an account on the server as the app does; answers its login_token. */
    public static String register(String e164, String pwd) throws Exception {
        // If the reg reply has no login_token, the same credentials are used to log in. A login
        // reply without it too makes getString throw.
        api("dotype=getvcode&e164=" + e164);
        org.json.JSONObject r = new org.json.JSONObject(api("dotype=reg&e164=" + e164 + "&pwd=" + pwd + "&vcode=" + smsCode(e164)));
        if (!r.has("login_token")) r = new org.json.JSONObject(api("dotype=login&e164=" + e164 + "&pwd=" + pwd));
        return r.getString("login_token");
    }

    /** Lets the main looper and the network threads run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second deadline. Each pass idles the main looper so posted UI work runs, then sleeps
        // 10 ms so network threads progress. The failure message lists the visible dialog's texts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + "; dialog: " + dialogTexts(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs any work posted by the thread that just satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String sp(String key) {
        return mySP.Prs_Get_String(RuntimeEnvironment.getApplication(), key, "");
    }

    public static void setSp(String key, String value) {
        mySP.Prs_Set_String(RuntimeEnvironment.getApplication(), key, value);
    }

    public static Intent waitForStart(Class<?> cls) {
        List<Intent> seen = new ArrayList<>();
        waitFor("start of " + cls.getSimpleName(), () -> {
            // Drains every started intent into seen, so a match is found even when other
            // activities started first or during an earlier poll.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) seen.add(i);
            for (Intent i : seen) if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return true;
            return false;
        });
        // Returns the first intent for cls in start order.
        for (Intent i : seen) if (i.getComponent().getClassName().equals(cls.getName())) return i;
        return null;
    }

    /** Every text shown in the view tree. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collected depth-first, skipping empty texts; buttons are included because Button extends
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one has been dismissed.
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    public static void waitForDialog(String text) {
        waitFor("dialog with " + text, () -> dialogTexts().contains(text));
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the button with this text in the latest dialog. */
    public static void tapInDialog(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Idles so work posted by the click has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean tap(View view, String text) {
        // Matches the whole text exactly and clicks the first such view in depth-first order.
        // Returns true only if performClick reports a handled click.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The system web view inside a (X5) web view's tree. */
    public static WebView innerWebView(View view) {
        // Returns the first WebView found depth-first, or null.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = innerWebView(((ViewGroup) view).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Taps a weex screen's refresh twice while its page is still rendering, and lets every render arrive. */
    public static ViewGroup refreshTwiceWhileRendering(Activity page) throws InterruptedException {
        ViewGroup body = page.findViewById(R.id.body_view);
        // Two clicks in a row before the looper runs, so the second refresh starts while the first
        // is still pending.
        page.findViewById(R.id.NavBar_Right_Button).performClick();
        page.findViewById(R.id.NavBar_Right_Button).performClick();
        // The sleep gives background loads time to finish before waitFor polls for rendered
        // children.
        Thread.sleep(500);
        waitFor("page", () -> body.getChildCount() > 0);
        return body;
    }

    public static View content(Activity a) {
        // The decor view, so searches cover the whole window and not only the content view.
        return a.getWindow().getDecorView();
    }
}
