package fenlemex.access;

import static fenlemex.access.WaterpipesActivityTest.drawn;
import static fenlemex.access.WaterpipesActivityTest.open;
import static fenlemex.access.WaterpipesActivityTest.pickOnlyFile;
import static fenlemex.access.WaterpipesActivityTest.pressOk;
import static fenlemex.access.WaterpipesActivityTest.tap;
import static fenlemex.access.WaterpipesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileioActivityTest {

    /** Places 直管 in slot 01 and a cut piece of 1234 in slot 02 on the input screen. */
    static void placeRun() {
        ActivityController<InputppdataActivity> input = open(R.id.btn_inputpp, InputppdataActivity.class);
        InputppdataActivity a = input.get();
        tap(a, R.id.ppbtn00, R.id.ppdata01, R.id.ppbtn02);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("1234");
        pressOk();
        tap(a, R.id.ppdata02);
        input.pause().stop().destroy();
    }

    /** Opens the file screen on a storage (radio0 or radio1) and a name, and taps a button. */
    static FileioActivity fileScreen(int radio, String name, int button) {
        FileioActivity f = open(R.id.btn_fileio, FileioActivity.class).get();
        tap(f, radio);
        ((EditText) f.findViewById(R.id.etx_filename)).setText(name);
        tap(f, button);
        return f;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static File sdFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "fenlemex.access/" + name + ".csv");
    }

    /** Save writes the run as CSV to 本体 and asks before it overwrites. */
    @Test
    public void saveWritesCsvAndAsksBeforeOverwrite() throws Exception {
        placeRun();
        FileioActivity f = fileScreen(R.id.radio0, "run1", R.id.btn_w);
        StringBuilder csv = new StringBuilder("WaterPipeInputData,,\r\nD00,,\r\n");
        csv.append("D01,5000,100,NS1,000,-1\r\nD02,1234,100,NS1,002,-1\r\n");
        for (int i = 3; i <= 33; i++) {
            csv.append(String.format("D%02d,,\r\n", i));
        }
        csv.append("End,");
        File file = f.getFileStreamPath("run1.csv");
        assertEquals(csv.toString(), read(file));

        Files.write(file.toPath(), "old".getBytes());
        tap(f, R.id.btn_w);
        assertEquals("old", read(file));
        assertEquals("確　認", shadowOf(pressOk()).getTitle());
        assertEquals(csv.toString(), read(file));
    }

    /** On the SD card, the save goes to the folder that load reads. */
    @Test
    public void saveToSdCardLoadsBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        placeRun();
        FileioActivity f = fileScreen(R.id.radio1, "run2", R.id.btn_w);
        assertTrue(read(sdFile("run2")).contains("D02,1234,100,NS1,002,-1"));
        RuntimeEnvironment.getApplication().getSharedPreferences("input_value", 0).edit().clear().commit();
        tap(f, R.id.btn_r);
        pressOk();
        assertEquals("読込みました.", ShadowToast.getTextOfLatestToast());
        assertTrue(f.getSharedPreferences("input_value", 0).getString("length02", "").contains(",ns1-002,"));
    }

    /** Load, after its warning, puts the run back on the input screen; a missing file is reported. */
    @Test
    public void loadPutsRunBack() {
        placeRun();
        fileScreen(R.id.radio0, "run1", R.id.btn_w);
        ActivityController<InputppdataActivity> input = open(R.id.btn_inputpp, InputppdataActivity.class);
        tap(input.get(), R.id.btn_clr);
        input.pause().stop().destroy();

        FileioActivity f = fileScreen(R.id.radio0, "run1", R.id.btn_r);
        assertEquals("警 告", shadowOf(pressOk()).getTitle());
        InputppdataActivity a = open(R.id.btn_inputpp, InputppdataActivity.class).get();
        assertTrue(text(a, R.id.length01).contains(",ns1-000,"));
        assertTrue(text(a, R.id.length02).contains(",ns1-002,"));
        assertEquals(R.drawable.nsr002, drawn(a, R.id.ppdata02));
        assertEquals("6234", text(a, R.id.tv_totallength));

        ((EditText) f.findViewById(R.id.etx_filename)).setText("nothere");
        tap(f, R.id.btn_r);
        pressOk();
        assertEquals("ファイルnothereが見つかりません.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
    }

    /** Browse lists the chosen storage's files and a pick fills the bare name. */
    @Test
    public void browseFillsName() {
        placeRun();
        FileioActivity f = fileScreen(R.id.radio0, "run1", R.id.btn_w);
        ((EditText) f.findViewById(R.id.etx_filename)).setText("");
        pickOnlyFile(f, "run1.csv");
        assertEquals("run1", text(f, R.id.etx_filename));
    }

    /** SD with no card falls back to 本体; the storage and name come back on the next visit. */
    @Test
    public void storageChoiceFallsBackAndIsKept() {
        FileioActivity f = fileScreen(R.id.radio1, "abc", R.id.radio1);
        assertEquals("ＳＤが存在しません.", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) f.findViewById(R.id.radio0)).isChecked());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<FileioActivity> first = open(R.id.btn_fileio, FileioActivity.class);
        tap(first.get(), R.id.radio1);
        ((EditText) first.get().findViewById(R.id.etx_filename)).setText("abc");
        first.pause().stop().destroy();
        FileioActivity again = open(R.id.btn_fileio, FileioActivity.class).get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio1)).isChecked());
        assertEquals("abc", text(again, R.id.etx_filename));
    }

    /** FileIO: a CSV row reads into a slot and writes back the same, for each table and the flip. */
    @Test
    public void csvRowsRoundTripForEachTable() {
        List<Cursor> cursors = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().getPath(),
                (d, driver, table, query) -> { Cursor c = new SQLiteCursor(driver, table, query); cursors.add(c); return c; },
                SQLiteDatabase.OPEN_READWRITE);
        String[][] rows = {
            {"D00,before,100,NS1,000,1", "lst_ns1", "ns1-000", "nsl000"},
            {"D01,5000,100,NS1,000,1", "lst_ns1", "ns1-000", "nsl000"},
            {"D02,350,100,NS2,050,-1", "lst_ns2", "ns2-050", "ns2r050"},
            {"D03,5000,100,KK,000,1", "lst_k", "kk-000", "kl000"},
            {"D04,600,100,GX,050,-1", "lst_gx", "gx-050", "gxr050"},
            {"D05,6000,100,SP,000,1", "lst_sp", "sp-000", "spl000"},
            {"D06,500,100,OT,050,-1", "lst_ot", "ot-050", "otr050"},
        };
        for (String[] row : rows) {
            String slot = FileIO.Getrstr(row[0], db);
            int no = DBHelper.getResourceId(new R.drawable(), row[3]);
            assertTrue(slot, slot.endsWith(",no:" + no + "," + row[1] + "," + row[2] + "," + row[0].split(",")[5]));
            assertEquals(row[0], FileIO.Getwstr(slot, Integer.parseInt(row[0].substring(1, 3))));
        }
        // A cut piece takes its L1 from the saved length; a fixed piece keeps the table's.
        assertTrue(FileIO.Getrstr("D01,1234,100,NS1,002,1", db).contains(",L1:1234,"));
        assertTrue(FileIO.Getrstr("D01,1234,100,NS1,000,1", db).contains(",L1:5000,"));
        // So does a KK cut piece, whose icon reads "kk-003".
        db.execSQL("insert into lst_k (data01, iconno, name, d100_l1, d100_l2, d100_l3) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"k-003", "kk-003", "切管", 2000, 0, 0});
        assertTrue(FileIO.Getrstr("D01,1234,100,KK,003,1", db).contains(",L1:1234,"));
        // Each row read closes its cursor.
        for (Cursor c : cursors) {
            assertTrue(c.isClosed());
        }
    }

    /** FileIO: an empty slot writes "Dnn,,", and such a row, or one naming no piece, reads as empty. */
    @Test
    public void emptyRowsStayEmpty() {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals("D05,,", FileIO.Getwstr("", 5));
        assertEquals("", FileIO.Getrstr("D05,,", db));
        assertEquals("", FileIO.Getrstr("D05,500,100,NS1,099,1", db));
    }

    /** FileIO: a file it can't parse gives -1 and leaves the stored run untouched. */
    @Test
    public void loadCsvRejectsUnparsableFile() throws Exception {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        SharedPreferences run = RuntimeEnvironment.getApplication().getSharedPreferences("input_value", 0);
        run.edit().putString("length01", "kept").commit();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bad.csv");
        Files.write(file.toPath(), "WaterPipeInputData,,\r\nD01,5000,100,NS1,000,1\r\nDxx,1,100,NS1,000,1\r\nEnd,".getBytes());
        assertEquals(-1, FileIO.Load_csv(new FileInputStream(file), "bad", run, db));
        assertEquals("kept", run.getString("length01", ""));
    }
}
