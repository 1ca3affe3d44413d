package fenlemex.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterpipesActivityTest {

    /** Job 1: each start-menu button opens its screen, and the input screen draws its palette. */
    @Test
    public void startMenuOpensEachScreen() {
        WaterpipesActivity menu = Robolectric.setupActivity(WaterpipesActivity.class);
        int[] buttons = {R.id.btn_inputpp, R.id.btn_fileio, R.id.btn_meilsend};
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity>[] screens = new Class[] {InputppdataActivity.class, FileioActivity.class, MailsendActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i], next).setup();
        }
        InputppdataActivity input = Robolectric.buildActivity(InputppdataActivity.class).setup().get();
        assertEquals(R.drawable.nsr000, drawn(input, R.id.ppbtn00));
        assertEquals(R.drawable.glay, drawn(input, R.id.ppbtn03));
    }

    static int drawn(android.app.Activity a, int id) {
        Drawable d = ((ImageButton) a.findViewById(id)).getDrawable();
        return shadowOf(d).getCreatedFromResId();
    }
}
