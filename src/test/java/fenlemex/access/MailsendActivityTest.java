/*
 * Checks the mail screen, which sends a saved run file through an ACTION_SEND intent, and the
 * storage, address and file name it keeps between visits. Each test first saves a run with the
 * file screen helpers from FileioActivityTest, then opens this screen from the start menu and
 * reads the intent it started from its shadow. A 本体 file is attached as a copy in the SD card's
 * temp folder, so the tests that send mount the card first; an SD file is attached where it lies.
 */
package fenlemex.access;

import static fenlemex.access.FileioActivityTest.fileScreen;
import static fenlemex.access.FileioActivityTest.placeRun;
import static fenlemex.access.FileioActivityTest.read;
import static fenlemex.access.FileioActivityTest.sdFile;
import static fenlemex.access.WaterpipesActivityTest.open;
import static fenlemex.access.WaterpipesActivityTest.pickOnlyFile;
import static fenlemex.access.WaterpipesActivityTest.tap;
import static fenlemex.access.WaterpipesActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailsendActivityTest {

    /** Opens the mail screen on a storage, address and file name, and taps send. */
    static MailsendActivity send(int radio, String address, String name) {
        // Callers read the activity this tap started from the returned screen's shadow, which
        // gives null when nothing was sent.
        MailsendActivity m = open(R.id.btn_meilsend, MailsendActivity.class).get();
        tap(m, radio);
        ((EditText) m.findViewById(R.id.address)).setText(address);
        ((TextView) m.findViewById(R.id.txt_filename)).setText(name);
        tap(m, R.id.btn_send);
        return m;
    }

    /** The file button lists the chosen storage's files and a pick fills the bare name. */
    @Test
    public void pickFillsFileName() {
        placeRun();
        fileScreen(R.id.radio0, "run1", R.id.btn_w);
        MailsendActivity m = open(R.id.btn_meilsend, MailsendActivity.class).get();
        ((TextView) m.findViewById(R.id.txt_filename)).setText("");
        // After the name is cleared, picking run1.csv fills it with run1, without the extension.
        pickOnlyFile(m, "run1.csv");
        assertEquals("run1", text(m, R.id.txt_filename));
    }

    /** A 本体 file goes out as a copy in the SD card's temp folder; a missing one sends nothing. */
    @Test
    public void sendAttachesCopyOfInternalFile() throws Exception {
        // The card must be mounted because the attachment copy is written on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        placeRun();
        FileioActivity f = fileScreen(R.id.radio0, "run1", R.id.btn_w);
        // getNextStartedActivity returns the intent that the send tap started without launching
        // any mail app.
        Intent mail = shadowOf(send(R.id.radio0, "pipe@example.com", "run1")).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"pipe@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("run1"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("ファイル名:run1"));
        // The copy lives under fenlemex.access/temp with the same name and the .csv extension.
        File copy = new File(Environment.getExternalStorageDirectory(), "fenlemex.access/temp/run1.csv");
        assertEquals(Uri.fromFile(copy), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The copy's contents equal the file saved in 本体.
        assertEquals(read(f.getFileStreamPath("run1.csv")), read(copy));

        // A name with no saved file starts no activity at all, so the result is null.
        assertNull(shadowOf(send(R.id.radio0, "pipe@example.com", "nothere")).getNextStartedActivity());
    }

    /** An SD card file is attached as it is. */
    @Test
    public void sendAttachesSdFileItself() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        placeRun();
        fileScreen(R.id.radio1, "run2", R.id.btn_w);
        Intent mail = shadowOf(send(R.id.radio1, "pipe@example.com", "run2")).getNextStartedActivity();
        // An SD file's URI points at the saved file under fenlemex.access, not at a temp copy.
        assertEquals(Uri.fromFile(sdFile("run2")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The storage, address and name come back on the next visit. */
    @Test
    public void choicesComeBackOnNextVisit() {
        // The card is mounted so the SD choice can stand; the file screen's test shows that choice
        // falling back to 本体 without a card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MailsendActivity> first = open(R.id.btn_meilsend, MailsendActivity.class);
        tap(first.get(), R.id.radio1);
        ((EditText) first.get().findViewById(R.id.address)).setText("pipe@example.com");
        ((TextView) first.get().findViewById(R.id.txt_filename)).setText("run3");
        // Destroying the first screen before reopening lets it write the storage, address and name
        // it keeps.
        first.pause().stop().destroy();
        MailsendActivity again = open(R.id.btn_meilsend, MailsendActivity.class).get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio1)).isChecked());
        assertEquals("pipe@example.com", text(again, R.id.address));
        assertEquals("run3", text(again, R.id.txt_filename));
    }
}
