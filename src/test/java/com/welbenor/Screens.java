package com.welbenor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welbenor.activity.LoginActivity;
import com.welbenor.activity.MasterActivity;
import com.welbenor.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Drives the app's screens the way a user does, against the backend stand-in. */
public final class Screens {
    public static final String RETAILER = "9000000003";
    public static final String RETAILER_PASSWORD = "retail@123";

    private Screens() {
    }

    /** Runs the main looper until the condition holds; the app's requests run on real threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("the screen did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that this one starts, once it has started it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Names the host's networks as a device names them ("WIFI", "MOBILE"). */
    public static void connect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Cancels the timers that earlier tests' screens left running: the offer sliders start a Timer
     * that nothing cancels, and its ticks would reach views of a finished test.
     */
    static void cancelLeftTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = ReflectionHelpers.getField(thread, "queue");
                synchronized (queue) {
                    ReflectionHelpers.setField(thread, "newTasksMayBeScheduled", false);
                    ReflectionHelpers.callInstanceMethod(queue, "clear");
                    queue.notify();
                }
            }
        }
    }

    /** Starts the app from its launcher screen and returns the screen it goes on to. */
    public static Intent start() {
        cancelLeftTimers();
        connect();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens that earlier steps started and nobody opened are left behind, as on a device.
        }
        // Material keeps the snackbar on show in a static; a previous test's one would queue ours.
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                    "snackbarManager", null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // FileProvider keeps the storage roots it read in a static; each test has its own folder.
        ReflectionHelpers.setStaticField(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        return nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    /** Starts the app and signs in on the login screen; returns the home screen. */
    public static MasterActivity signIn(String phone, String password) {
        // As after a logout: the next start asks for a sign-in.
        new com.welbenor.utils.SettingHelper(RuntimeEnvironment.getApplication()).setIsFirstTime(true);
        LoginActivity login = open(start());
        type(login, R.id.edt_mobile, phone);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return open(nextStarted(login));
    }

    /** Taps the item at a position of a list or grid. */
    public static void tap(AdapterView<?> list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The dialog the screen shows last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a new dialog after the given one, showing the view with the id, and returns it. */
    public static Dialog nextDialog(Dialog previous, int viewId) {
        waitUntil(() -> dialog() != null && dialog() != previous && dialog().isShowing()
                && dialog().findViewById(viewId) != null);
        return dialog();
    }

    /** Taps a view that opens a list dialog, then the item at a position of that dialog's list. */
    public static void pick(View trigger, int listId, int position) {
        Dialog before = dialog();
        trigger.performClick();
        tap((AdapterView<?>) nextDialog(before, listId).findViewById(listId), position);
    }

    /** Hands the screen the result of the one it started for a result, as the system would. */
    public static void deliverResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The wallet balance that the home screen shows once the backend has answered. */
    public static double walletBalance(MasterActivity home) {
        waitUntil(() -> text(home, R.id.btn_wallet).startsWith("₹"));
        return Double.parseDouble(text(home, R.id.btn_wallet).substring(1).trim());
    }

    /** Taps an item of a grid of the home screen and opens the screen it starts. */
    public static <T extends Activity> T openFromHome(MasterActivity home, int gridId, int position) {
        tap((AdapterView<?>) home.findViewById(gridId), position);
        return open(nextStarted(home));
    }

    /** Chooses an item of the home menu and opens the screen it starts. */
    public static <T extends Activity> T openFromMenu(MasterActivity home, int itemId) {
        shadowOf(home).clickMenuItem(itemId);
        return open(nextStarted(home));
    }

    /** The text of the message dialog (Utilities.errorDialog) that the screen shows next. */
    public static String awaitMessageDialog(Dialog previous) {
        return ((TextView) nextDialog(previous, R.id.msg_txv).findViewById(R.id.msg_txv)).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last OTP that the backend stand-in sent for a purpose, read from its log as from an SMS. */
    public static String otp(String purpose) {
        return fromBackendLog("OTP for " + purpose);
    }

    /** The last value that the backend stand-in logged after "label: ", as an SMS would carry it. */
    public static String fromBackendLog(String label) {
        try {
            String log = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/backend/backend.log")), "UTF-8");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(label) + ": (\\S+)").matcher(log);
            String otp = null;
            while (m.find()) {
                otp = m.group(1);
            }
            assertNotNull("nothing logged for " + label, otp);
            return otp;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the fragment of a class that the screen shows. */
    public static View fragmentView(androidx.fragment.app.FragmentActivity screen, Class<?> fragment) {
        final View[] view = new View[1];
        waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** The cost that a commission quote dialog shows ("Your Cost: ..."). */
    public static double quotedCost(Dialog quote) {
        return Double.parseDouble(((TextView) quote.findViewById(R.id.yourCost)).getText().toString().replace("Your Cost: ", ""));
    }

    /** The text of the first page of a PDF that a screen wrote. */
    public static String pdfText(java.io.File pdf) {
        try {
            return com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(pdf.getPath()), 1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar the screen shows, or null. */
    public static String snackbar(Activity activity) {
        TextView view = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the screen's snackbar and returns its text. */
    public static String awaitSnackbar(Activity activity) {
        waitUntil(() -> snackbar(activity) != null);
        String text = snackbar(activity);
        assertNotNull(text);
        return text;
    }

    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
