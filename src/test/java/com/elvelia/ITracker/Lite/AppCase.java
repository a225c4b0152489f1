/*
 * Base class for the Robolectric tests: before each test it starts an ItrackerServer backend on a
 * free port and points AppController.server at it, and after each test it stops that server. The
 * helpers drive screens the way a user would: open builds and sets up an activity, type and click
 * act on views, and press answers the latest dialog. Each step that can start background work ends
 * in settle, so the asserts see finished results. post, signedIn and addCase lay down server and
 * device state directly before a test acts.
 */
package com.elvelia.ITracker.Lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.ItrackerServer;

/**
 * Shared ground of the tests: a fresh server stand-in per test, which the app is pointed at, and
 * the few steps that drive the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected ItrackerServer.Backend backend;
    protected final Preferences prefs = new Preferences();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back below so the URL
        // matches it.
        backend = ItrackerServer.start(0);
        // Overwrites the address AppController.onCreate read from the resources, so every app call
        // in the test reaches this server; the trailing slash lets call names be appended
        // directly.
        AppController.server = "http://localhost:" + backend.http.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        backend.http.stop(0);
    }

    /** Lets the app's background calls finish and their results reach the screen. */
    protected static void settle() throws InterruptedException {
        // AsyncTask work runs on this pool, so its active count and queue show whether a
        // background call is still going.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Loops until three checks in a row find nothing running, nothing queued and nothing
        // pending on the main looper, giving up after 500 rounds, about 5 seconds of sleeps; one
        // quiet check is not enough because a result handled on the main thread can start the next
        // background call.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume, so whatever its onCreate
        // starts is already under way when settle waits.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // Without a caller's intent, an explicit intent for the screen itself is used.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Posts form fields straight to the server stand-in, to lay down what a test starts from. */
    protected String post(String call, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppController.server + call).openConnection();
        // setDoOutput turns the request into a POST with the form as its body; the form must
        // already be URL-encoded.
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString("UTF-8");
    }

    /** A user on the server, signed in on the device as Login leaves it. */
    protected void signedIn() throws Exception {
        // Registers one user on the server; spaces are written as + because the form is sent as
        // given.
        post("SignUp", "fname=Ann&lname=Lee&address1=1+Main+St&city=Austin&state=TX&zip=73301&country=United+States"
                + "&contact=5550100&email=ann@example.com&pwd=secret1&notification=true&aptype=");
        // Preference keys and values as Login stores them; userid 1 is the same id addCase and the
        // tests' expected requests use.
        String[][] stored = {{"userid", "1"}, {"fname", "Ann"}, {"lname", "Lee"}, {"addresline1", "1 Main St"}, {"city", "Austin"},
                {"state", "TX"}, {"zip", "73301"}, {"country", "United States"}, {"contact", "5550100"},
                {"email", "ann@example.com"}, {"pwd", "secret1"}, {"aptype", ""}, {"notification", "true"}};
        // setstr takes the value before the key, hence s[1] before s[0].
        for (String[] s : stored) prefs.setstr(RuntimeEnvironment.getApplication(), s[1], s[0]);
        prefs.setbool(RuntimeEnvironment.getApplication(), true, "logged_in");
    }

    protected void addCase(String first, String receipt) throws Exception {
        // Adds a case for user 1 directly on the server; first and receipt go into the form
        // unencoded, so they must hold no characters that need escaping.
        post("Get_Cases", "action=add&userid=1&case_type=2&firstName=" + first + "&lastName=Lee&receiptNumber=" + receipt
                + "&applicantEmail=a@example.com&status=Case+Was+Received");
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertOpens(Class<?> screen) {
        Intent next = nextStarted();
        // Comparing class names lets a missing start fail as expected name against null instead of
        // throwing.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog shows its text in android.R.id.message; the result is null when there is
        // no latest dialog.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest AlertDialog, then lets what it starts finish. */
    protected static void press(int which) throws InterruptedException {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(which).performClick();
        settle();
    }

    /** The row view the list's own adapter binds for that position. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound off-screen, so any position can be read whether or
        // not the list has laid that row out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The titles (R.id.title) of a list's rows, in order. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        // performClick runs the listener at once; settle then waits for any server call it
        // started.
        activity.findViewById(id).performClick();
        settle();
    }
}
