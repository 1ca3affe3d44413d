/*
 * Drives the pipe input screen from the start menu and checks its palette, piece picking, slot
 * placement, deletion, clearing, the running total and what it keeps between visits. Each test
 * opens a fresh screen with openInput and acts through the shared tap and pressOk helpers, which
 * idle the main looper so dialogs and redraws have run before the next assertion. Some tests first
 * seed the "input_value" preferences to control what the screen reads back when it opens. A slot's
 * text holds "φ100,L:len", five line breaks, then L1 to L3, a picture id, the table, the piece's
 * icon number and a flip flag of 1 or -1.
 */
package fenlemex.access;

import static fenlemex.access.WaterpipesActivityTest.drawn;
import static fenlemex.access.WaterpipesActivityTest.open;
import static fenlemex.access.WaterpipesActivityTest.pressOk;
import static fenlemex.access.WaterpipesActivityTest.tap;
import static fenlemex.access.WaterpipesActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputppdataActivityTest {

    static InputppdataActivity openInput() {
        return open(R.id.btn_inputpp, InputppdataActivity.class).get();
    }

    /**
     * A palette button counts as greyed when it carries a color filter, which is how a piece not
     * made in the current size is shown.
     */
    static boolean greyed(InputppdataActivity a, int id) {
        return ((ImageButton) a.findViewById(id)).getColorFilter() != null;
    }

    /** A type button is highlighted alone and the palette shows its table's rows. */
    @Test
    public void typeButtonHighlightsAndRedrawsPalette() {
        InputppdataActivity a = openInput();
        // At the default φ100 on the NS1 table, 短管 has L1 -1 and is greyed, while 直管 is not.
        assertTrue(greyed(a, R.id.ppbtn01));
        assertFalse(greyed(a, R.id.ppbtn00));
        tap(a, R.id.type_otstr);
        // The tapped type button takes the lighter blue and every other one, such as type_ns1pp,
        // shows the darker blue.
        assertEquals(Color.rgb(0, 204, 255), ((ColorDrawable) a.findViewById(R.id.type_otstr).getBackground()).getColor());
        assertEquals(Color.rgb(0, 51, 255), ((ColorDrawable) a.findViewById(R.id.type_ns1pp).getBackground()).getColor());
        // The OT str palette shows the ot-500 row, drawn from its icon ot-050 unflipped; a button
        // with no row behind it gets the glay picture.
        assertEquals(R.drawable.otr050, drawn(a, R.id.ppbtn00));
        assertEquals(R.drawable.glay, drawn(a, R.id.ppbtn01));
        // The pick takes the row that the palette shows, for the OT "str" button too.
        tap(a, R.id.ppbtn00);
        assertEquals("消火栓", text(a, R.id.selectpptext));
    }

    /** A new size and the flip redraw the palette. */
    @Test
    public void sizeAndFlipRedrawPalette() {
        InputppdataActivity a = openInput();
        ((Spinner) a.findViewById(R.id.sp_ppsize)).setSelection(1);
        // The spinner's selection listener runs only once the looper idles, so the new size is
        // read after this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("φ75", a.str_ppsize);
        // 短管 is made at φ75 with L1 1000, so its button is no longer greyed.
        assertFalse(greyed(a, R.id.ppbtn01));
        tap(a, R.id.ppbtn00);
        // 4000 is the φ75 L1 of 直管, where φ100 would give 5000.
        assertEquals("L1: 4000, L2: 0, L3: 0", text(a, R.id.selectpplen));
        ((CheckBox) a.findViewById(R.id.cb_hanten)).setChecked(true);
        // Checking the flip box redraws the palette without a tap, switching the r picture to the
        // l one.
        assertEquals(R.drawable.nsl000, drawn(a, R.id.ppbtn00));
    }

    /** A pick shows the piece; a cut piece takes the typed L1; a piece not made is refused. */
    @Test
    public void pickShowsPieceCutsAndRefuses() {
        InputppdataActivity a = openInput();
        tap(a, R.id.ppbtn00);
        assertEquals("直管", text(a, R.id.selectpptext));
        assertEquals("L1: 5000, L2: 0, L3: 0", text(a, R.id.selectpplen));
        // The pick leaves a piece pending, to be placed by the next slot tap.
        assertTrue(a.flg_ppadd);

        // ppbtn02 is the cut piece, so its pick opens a dialog for the length instead of taking
        // the table's L1 of 2000.
        tap(a, R.id.ppbtn02);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("1234");
        pressOk();
        assertEquals("L1: 1234, L2: 0, L3: 0", text(a, R.id.selectpplen));
        tap(a, R.id.ppdata01);
        assertTrue(text(a, R.id.length01).startsWith("φ100,L:1234"));

        // 短管 has L1 -1 at φ100, so the pick is refused with a toast and the pending flag is
        // cleared.
        tap(a, R.id.ppbtn01);
        assertEquals("現在の径には対応できません.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.flg_ppadd);
    }

    /** A tap on a filled slot inserts and shifts the rest; an end slot takes it in place. */
    @Test
    public void placeInsertsAndTotals() {
        InputppdataActivity a = openInput();
        // Places a straight pipe at 01, then picks the NS1 bend and taps the filled slot 01.
        tap(a, R.id.ppbtn00, R.id.ppdata01);
        tap(a, R.id.type_ns1str, R.id.ppbtn00, R.id.ppdata01);
        // The bend is inserted at 01 and the straight pipe shifts to 02, where its picture is
        // redrawn.
        assertTrue(text(a, R.id.length01).contains(",ns1-050,"));
        assertTrue(text(a, R.id.length02).contains(",ns1-000,"));
        assertEquals(R.drawable.nsr000, drawn(a, R.id.ppdata02));
        // 5600 is 5000 for the straight pipe plus 600 for the bend, which matches its L1 and L2 of
        // 300 each at φ100.
        assertEquals("5600", text(a, R.id.tv_totallength));

        // Slot 00 is an end slot, so the bend goes in place with the 前日管 label and the other slots
        // stay as they were.
        tap(a, R.id.ppbtn00, R.id.ppdata00);
        assertTrue(text(a, R.id.length00).startsWith("φ100,前日管,"));
        assertTrue(text(a, R.id.length01).contains(",ns1-050,"));
        // An end slot adds nothing, so the total stays 5600.
        assertEquals("5600", text(a, R.id.tv_totallength));
    }

    /** OK on a filled slot with nothing pending removes it and pulls the rest up. */
    @Test
    public void deleteRemovesAndPullsUp() {
        InputppdataActivity a = openInput();
        // Places a straight pipe at 01 and picks the cut piece; OK without typing accepts the
        // length the dialog already holds.
        tap(a, R.id.ppbtn00, R.id.ppdata01, R.id.ppbtn02);
        pressOk();
        // The cut piece goes to 02, and the tap on 01, with nothing pending, asks for deletion
        // instead.
        tap(a, R.id.ppdata02, R.id.ppdata01);
        assertEquals("選択した箇所を削除しますか？", shadowOf(pressOk()).getTitle());
        assertTrue(text(a, R.id.length01).contains(",ns1-002,"));
        assertEquals("", text(a, R.id.length02));
        // Only the cut piece is left, so 2000 is its length alone, the same as the table's 切管 L1
        // at φ100.
        assertEquals("2000", text(a, R.id.tv_totallength));
    }

    /** Clear empties every slot and the total reads 0. */
    @Test
    public void clearEmptiesRun() {
        InputppdataActivity a = openInput();
        // Fills slots 00 and 01 before clearing, so both kinds of slot are checked.
        tap(a, R.id.ppbtn00, R.id.ppdata00, R.id.ppbtn00, R.id.ppdata01, R.id.btn_clr);
        // The end slot goes back to its bare label rather than to empty text.
        assertEquals("前日管", text(a, R.id.length00));
        assertEquals("", text(a, R.id.length01));
        assertNull(((ImageButton) a.findViewById(R.id.ppdata01)).getDrawable());
        assertEquals("0", text(a, R.id.tv_totallength));
    }

    /** The run, type, size and flip come back on the next visit. */
    @Test
    public void runComesBackOnNextVisit() {
        ActivityController<InputppdataActivity> first = open(R.id.btn_inputpp, InputppdataActivity.class);
        InputppdataActivity a = first.get();
        ((Spinner) a.findViewById(R.id.sp_ppsize)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) a.findViewById(R.id.cb_hanten)).setChecked(true);
        tap(a, R.id.type_gxpp, R.id.ppbtn00, R.id.ppdata01);
        String run = text(a, R.id.length01);
        // Taking the first screen through pause, stop and destroy lets it write what it keeps
        // before the second one opens from a new start menu.
        first.pause().stop().destroy();

        InputppdataActivity b = openInput();
        assertEquals(run, text(b, R.id.length01));
        // The flip kept with the slot picks the l picture of the gx straight pipe.
        assertEquals(R.drawable.gxl000, drawn(b, R.id.ppdata01));
        assertEquals("5000", text(b, R.id.tv_totallength));
        assertEquals(R.id.type_gxpp, b.int_pptype);
        assertEquals("φ150", b.str_ppsize);
        assertTrue(((CheckBox) b.findViewById(R.id.cb_hanten)).isChecked());
    }

    /** A kept slot shows the piece that it names, whatever picture id an older build stored. */
    @Test
    public void keptSlotShowsNamedPiece() {
        // Five line breaks separate the length part from the L1 section, as in the slots the
        // screen writes itself.
        String lf = "\n\n\n\n\n";
        // Slot 01 stores the glay id and slot 02 an id unrelated to its piece; the screen draws
        // from the table, icon number and flip flag instead, 1 giving l and -1 giving r.
        RuntimeEnvironment.getApplication().getSharedPreferences("input_value", 0).edit()
                .putString("length01", "φ100,L:5000" + lf + ",L1: 5000, L2: 0, L3: 0,no:" + R.drawable.glay + ",lst_ns1,ns1-000,1")
                .putString("length02", "φ100,L:300" + lf + ",L1: 300, L2: 0, L3: 0,no:2130771967,lst_ns1,ns1-050,-1")
                .commit();
        InputppdataActivity a = openInput();
        assertEquals(R.drawable.nsl000, drawn(a, R.id.ppdata01));
        assertEquals(R.drawable.nsr050, drawn(a, R.id.ppdata02));
        // 5300 is the sum of the two stored L values, 5000 and 300.
        assertEquals("5300", text(a, R.id.tv_totallength));
    }

    /** The run holds at most 32 pieces: an insert at 31 drops slot 32's piece, 32 is overwritten. */
    @Test
    public void insertShiftStopsAtSlot32() {
        InputppdataActivity a = openInput();
        // Fills slots 01 to 32 with straight pipes; each placement uses up the pick, so ppbtn00 is
        // tapped again for every slot.
        for (int i = 1; i <= 32; i++) {
            tap(a, R.id.ppbtn00, a.getResources().getIdentifier(String.format("ppdata%02d", i), "id", a.getPackageName()));
        }
        // Inserting the bend at 31 pushes 31's straight pipe to 32 and drops the one that was in
        // 32.
        tap(a, R.id.type_ns1str, R.id.ppbtn00, R.id.ppdata31);
        assertTrue(text(a, R.id.length31).contains(",ns1-050,"));
        assertTrue(text(a, R.id.length32).contains(",ns1-000,"));
        // At 32, the last slot, the bend overwrites in place instead of shifting anything.
        tap(a, R.id.ppbtn00, R.id.ppdata32);
        assertTrue(text(a, R.id.length31).contains(",ns1-050,"));
        assertTrue(text(a, R.id.length32).contains(",ns1-050,"));
        // Slot 33 is the far end slot and the shift never reaches it.
        assertEquals("前日管", text(a, R.id.length33));
        // 30 straight pipes and two bends: 150000 + 1200 = 151200.
        assertEquals(String.valueOf(30 * 5000 + 2 * 600), text(a, R.id.tv_totallength));
        // With nothing pending, the tap and OK delete slot 31, so the bend from 32 moves up and 32
        // is left empty.
        tap(a, R.id.ppdata31);
        pressOk();
        assertTrue(text(a, R.id.length31).contains(",ns1-050,"));
        assertEquals("", text(a, R.id.length32));
    }

    /** The total reads "L:" before the separators; end slots and unreadable lengths add nothing. */
    @Test
    public void totalParsesLengthBeforeSeparators() {
        String lf = "\n\n\n\n\n";
        // Every slot shares an L1 of 1000 that differs from its L value, so the total shows which
        // of the two is read.
        String tail = ",L1: 1000, L2: 50, L3: 50,no:" + R.drawable.nsr000 + ",lst_ns1,ns1-000,-1";
        RuntimeEnvironment.getApplication().getSharedPreferences("input_value", 0).edit()
                .putString("length00", "φ100,L:700" + lf + tail)
                .putString("length01", "φ100,L:1100" + lf + tail)
                .putString("length02", "φ100,L:x" + lf + tail)
                .commit();
        // Slot 00 is an end slot and slot 02's "x" can't be parsed, so only slot 01's 1100 counts,
        // not its L1 of 1000.
        assertEquals("1100", text(openInput(), R.id.tv_totallength));
    }
}
