/*
 * Runs MainActivity once under Robolectric against a local StubServer, then prints the activity's
 * title and the item_menu text of each list row. main runs the nested Screen test through JUnit.
 * show starts the server, points the app's settings at it, builds the activity, reads the list and
 * stops the server.
 */
package lanvezo.mudras;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Starts the app: MainActivity under Robolectric, the host here, with the stand-in servers, and
 * prints what its screen shows.
 */
public class Start {

    public static void main(String[] args) {
        // The exit code is 0 only when show passes; any failure or exception gives 1.
        System.exit(JUnitCore.runClasses(Screen.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            StubServer server = new StubServer();
            // This must come before building the activity, so its settings already hold this
            // server's URLs when setup runs.
            server.pointAt(RuntimeEnvironment.getApplication());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("== " + activity.getTitle() + " ==");
            for (int i = 0; i < activity.listView.getChildCount(); i++) {
                System.out.println("  " + ((TextView) activity.listView.getChildAt(i).findViewById(R.id.item_menu)).getText());
            }
            server.stop();
        }
    }
}
