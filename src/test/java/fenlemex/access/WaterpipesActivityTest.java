/*
 * Holds the helpers the screen tests share and a check that each start-menu button opens its
 * screen. Every screen is reached as a user would reach it, from a freshly set-up start menu, and
 * each tap or OK press idles the main looper so that posted work such as dialogs and redraws has
 * run before a test asserts.
 */
package fenlemex.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WaterpipesActivityTest {

    /** Each start-menu button opens its screen, and the input screen draws its palette. */
    @Test
    public void startMenuOpensEachScreen() {
        assertEquals(FileioActivity.class, open(R.id.btn_fileio, FileioActivity.class).get().getClass());
        assertEquals(MailsendActivity.class, open(R.id.btn_meilsend, MailsendActivity.class).get().getClass());
        InputppdataActivity input = open(R.id.btn_inputpp, InputppdataActivity.class).get();
        // At the defaults ppbtn00 shows the unflipped NS1 straight pipe; NS1 has no 003 row, so
        // ppbtn03 gets glay.
        assertEquals(R.drawable.nsr000, drawn(input, R.id.ppbtn00));
        assertEquals(R.drawable.glay, drawn(input, R.id.ppbtn03));
    }

    /** Starts the app at its start menu, taps a button and opens the screen that it starts. */
    static <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
        // Clicking the menu button only records the started intent, which the shadow then hands
        // back for checking.
        WaterpipesActivity menu = Robolectric.setupActivity(WaterpipesActivity.class);
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from that same intent so its component and extras reach it, and
        // setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup();
    }

    static int drawn(Activity a, int id) {
        // Gives the resource id the button's drawable was made from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            // Idling after every click runs posted work first, so a sequence of taps sees each
            // tap's effect before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the file button (btn_sansyo), sees the only file listed before キャンセル and picks it. */
    static void pickOnlyFile(Activity a, String file) {
        tap(a, R.id.btn_sansyo);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The list must be exactly that one file followed by キャンセル, so a second saved file would
        // fail this check.
        assertArrayEquals(new CharSequence[]{file, "キャンセル"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
    }

    static AlertDialog pressOk() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The button is pressed and the looper idled; the dialog is returned so callers can check
        // its title.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }
}
