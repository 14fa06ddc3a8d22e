/*
 * Serves as the base of the Robolectric tests. Before each test it starts a local server, points
 * the application at it and launches MainActivity. After each test it closes the activity, sets
 * the Play billing answer back to unpaid and stops the server. The helpers act as a user would:
 * they tap list rows by their text, click options menu items, find dialogs by tag, and press
 * buttons or views inside them. Each action idles the main looper, so work posted to the main
 * thread has run before the test checks the result.
 */
package lanvezo.mudras;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import billing.PlayBilling;
import server.StubServer;

/** Starts the app against the stand-in server and drives it the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    StubServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws IOException {
        server = new StubServer();
        server.pointAt(RuntimeEnvironment.getApplication());
        launch();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
        // The billing answer is set through a static call, so it is reset here to keep a paid
        // answer from reaching the next test.
        PlayBilling.answerPaid(false);
        server.stop();
    }

    // Starts MainActivity, closing the one before: a restart of the app.
    void launch() {
        // The new activity reads the application's same preferences and databases, so it sees what
        // was saved, as after a restart.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for the app's requests in the background to come back.
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times, 10 ms apart (about five seconds), idling between tries so that
        // callbacks posted to the main thread run. If the condition is still false, the assertion
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Taps the row of the list on screen that shows text.
    void tap(String text) {
        ListView list = activity.listView;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Category heading rows are Mudras carrying the category name, so they can be tapped
            // by name too.
            if (text.equals(item instanceof MainMenu ? ((MainMenu) item).item : ((Mudras) item).name)) {
                // Goes to the activity's item click listener, just as a touch would.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no row " + text);
    }

    View row(int position) {
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    TextView page(int position, int id) {
        // Finds a page by the position tag that instantiateItem sets, so only pages the pager
        // currently holds can be found.
        return activity.viewPager.findViewWithTag(position).findViewById(id);
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    <T extends DialogFragment> T dialog(Class<T> type) {
        idle();
        // Idles first so a pending show has finished. The tag is the simple class name that
        // showDialog uses, and the result is null when the dialog is not showing.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    // One of the dialog's own buttons, BUTTON_POSITIVE or BUTTON_NEGATIVE.
    void press(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        idle();
    }

    // A view in the dialog's form.
    void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
