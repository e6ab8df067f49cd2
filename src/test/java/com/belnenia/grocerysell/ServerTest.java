package com.belnenia.grocerysell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.belnenia.grocerysell.Common.AppPreference;
import com.belnenia.grocerysell.Common.CommonActivity;
import com.belnenia.grocerysell.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StandInServer server;
    protected AppPreference preference;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        CommonActivity.commonapi = "http://127.0.0.1:" + server.port() + "/api";
        CommonActivity.imageurl = "http://127.0.0.1:" + server.port() + "/images/";
        preference = new AppPreference(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (moving its clock) until done holds or about 10 s have passed. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** Waits until the screen's progress panel is hidden, as every reply and failure does. */
    protected static void loaded(Activity activity) throws InterruptedException {
        idleUntil(() -> activity.findViewById(R.id.layout_progressbar).getVisibility() == View.GONE);
    }

    /** Opening the screen again starts no more of Volley's dispatcher threads (four a request queue). */
    protected static void reopensWithNoMoreRequestThreads(Class<? extends Activity> type) throws InterruptedException {
        loaded(open(type));
        long threads = requestThreads();
        loaded(open(type));
        assertEquals(threads, requestThreads());
    }

    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** No active network, as isNetworkAvailable sees it. */
    protected static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The session that sign-in leaves for the seeded user, whose cart holds 3 items. */
    protected void signIn() {
        preference.setStatus("1");
        preference.setUserid("1");
        preference.setCartcount("3");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
