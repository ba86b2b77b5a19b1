/*
 * Sets up every Robolectric test of the app. Before each test it writes fixed values into static
 * fields by reflection, grants the location, camera and storage permissions, and starts a
 * BackendServer. After each test it shuts the servers down again. hold swaps in a loopback
 * HttpServer on the same port that passes every request on to server.handle, but parks one named
 * call on a latch until release(). The waiting helpers sleep in real time and also advance the
 * main looper, so that answers arriving on HTTP threads and tasks posted with a delay both get to
 * run.
 */
package com.torsalix.intelligentpatrol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.server.BackendServer;
import com.torsalix.intelligentpatrol.ui.activity.WelcomeActivity;
import com.torsalix.intelligentpatrol.ui.presenter.VersionPresenter;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh BackendServer on the port of the patrol.host setting. The app's
 * singletons outlive a test inside Robolectric's sandbox, so they are cleared before each one, as
 * a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Subclasses and the hold handler share this server; after hold it no longer listens itself
     * but still builds every answer.
     */
    protected BackendServer server;
    /**
     * Stays null unless hold ran, so stopServer only stops it when it exists.
     */
    private HttpServer mHeld;
    /**
     * A one-shot gate: once counted down, every held call goes through, now and later in the same
     * test.
     */
    private final CountDownLatch mRelease = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // A click's re-enabling task may also have been dropped with the last test's looper.
        for (Object[] singleton : new Object[][]{{HttpClient.class, "httpClient", null},
                {SpUtil.class, "sInstance", null}, {VersionPresenter.class, "sInstance", null},
                {EventBus.class, "defaultInstance", null}, {DebouncingOnClickListener.class, "enabled", true}}) {
            // Each entry is {class, static field name, value}; the field is static, so set is
            // given a null target.
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            // Lets the write through whatever access modifier the field has.
            field.setAccessible(true);
            field.set(null, singleton[2]);
        }
        // Granted up front so permission checks in the app succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // HOST must carry an explicit port, because URI.getPort gives -1 when none is written.
        server = new BackendServer(URI.create(HttpClient.HOST).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        // Opened before stopping, so no handler thread is left parked on the latch when the test
        // ends.
        release();
        if (mHeld != null) mHeld.stop(0);
        server.stop();
    }

    /** From now on the server answers the named call (e.g. "contacts") only after release(). */
    protected void hold(final String call) throws IOException {
        // Frees the port so the holding server can bind the very port HttpClient.HOST points at.
        server.stop();
        // Binds to loopback only; a backlog of 0 lets the system pick its default.
        mHeld = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(HttpClient.HOST).getPort()), 0);
        mHeld.createContext("/upp/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    // Matches on the end of the path: with call "contacts", a path such as
                    // ".../contacts" waits and every other call is served at once.
                    if (exchange.getRequestURI().getPath().endsWith("/" + call)) mRelease.await();
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so an interrupt while waiting is wrapped
                    // in one.
                    throw new IOException(e);
                }
                // Hands the exchange to the backend, so a held answer is the same as an unheld
                // one, only later.
                server.handle(exchange);
            }
        });
        // A pool of threads is used so a parked call ties up just one thread; the default executor
        // runs handlers on the dispatcher thread, where one waiting call would block all the
        // others.
        mHeld.setExecutor(Executors.newCachedThreadPool());
        mHeld.start();
    }

    protected void release() {
        mRelease.countDown();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock on in small steps, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time is allowed before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep lets HTTP threads make progress; idleFor then moves the looper clock
            // 50 ms and runs whatever became due.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets pending requests answer: runs the main looper for a while of real and app time. */
    protected static void settle() throws Exception {
        // Twenty rounds come to about 200 ms of real time and 1 s of looper time (20 × 50 ms).
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger drags the list up to its end. */
    protected static void dragToEnd(ListView list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the horizontal centre, 5 px above the bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves of 60 px each, 20 ms apart, carry the finger 1800 px up over 600 ms.
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        // The finger lifts 100 ms after the last move, at the same 1800 px offset.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y - 1800, 0));
        // Runs the work the gesture posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** Stores the credentials that a login leaves, as the app keeps them. */
    protected static void storeCredentials(String mobile, String password) {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("username", mobile);
        // The password is stored encrypted with AESUtils.setEncString, which is the value
        // LoginTest expects after a real login.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("password", AESUtils.getInstance().setEncString(password));
    }

    /** Starts the app from the splash with stored credentials and returns the screen it opens. */
    protected static <T extends Activity> T startSignedIn(String mobile, String password, Class<T> expected) throws Exception {
        storeCredentials(mobile, password);
        // setup takes the splash through create, start and resume.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash is finished once it has handed over to the next screen.
        waitFor(welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // On failure, the message shows the class that was actually started.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        // The next screen is built from the same intent, so it receives any extras the splash put
        // into it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
