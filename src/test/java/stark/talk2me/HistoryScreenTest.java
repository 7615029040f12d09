/*
 * Seeds the database with two arguments and reaches the history screen through the home screen's
 * history button. The activity is built from the intent that home started. The tests then check
 * each list row's date, animal images and bar weights, and what the delete dialog's yes and no do
 * to the list and the table. Rows are read by position with getChildAt, so they must be laid out
 * by idling the looper first.
 */
package stark.talk2me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stark.talk2me.Helpers.DataBaseHelper;
import stark.talk2me.Screens.HistoryScreen;

public class HistoryScreenTest extends UserSteps {
    private ListView list;

    @Before
    public void openHistoryOfTwoArguments() throws Exception {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // Going by the bar assertions below, the four counts feed the question bars (2 and 5) and
        // the interruption bars (3 and 4), and the two times feed the talk-time bars.
        db.insertArg("Dog", "Cat", R.drawable.i_dog, R.drawable.i_cat, 2, 5, 3, 4, 30000, 10000, "01-12-2026");
        db.insertArg("Pig", "Panda", R.drawable.i_pig, R.drawable.i_panda, 1, 1, 1, 1, 5000, 5000, "02-12-2026");
        openHome();
        tap(home, R.id.btn_history);
        HistoryScreen screen = Robolectric.buildActivity(HistoryScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the list lay out its rows, so getChildAt returns them.
        idle();
        list = (ListView) screen.findViewById(R.id.lv);
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private String date(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_date)).getText().toString();
    }

    private float weight(int bar) {
        // Bars carry the stored numbers directly as layout weights, for example 30000 and 10000
        // for the two talk times.
        return ((LinearLayout.LayoutParams) row(0).findViewById(bar).getLayoutParams()).weight;
    }

    @Test
    public void eachSavedArgumentShowsItsAnimalsDateAndBars() {
        assertEquals(2, list.getChildCount());
        // Row 0 is the first argument inserted.
        assertEquals("01-12-2026", date(0));
        ImageView first = (ImageView) row(0).findViewById(R.id.iv_anim1);
        ImageView second = (ImageView) row(0).findViewById(R.id.iv_anim2);
        assertEquals(R.drawable.i_dog, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.i_cat, shadowOf(second.getDrawable()).getCreatedFromResId());
        assertEquals(30000, weight(R.id.bar_tt_a), 0);
        assertEquals(10000, weight(R.id.bar_tt_b), 0);
        assertEquals(3, weight(R.id.bar_in_a), 0);
        assertEquals(4, weight(R.id.bar_in_b), 0);
        assertEquals(2, weight(R.id.bar_qn_a), 0);
        assertEquals(5, weight(R.id.bar_qn_b), 0);
    }

    @Test
    public void deleteRemovesTheRowAndRefreshesTheList() {
        row(0).findViewById(R.id.iv_delRecord).performClick();
        answer(R.id.btn_yes, "Do you want to delete this argument ?");
        assertEquals(1, list.getChildCount());
        // After yes, the second argument moves to row 0, and the table holds only that record.
        assertEquals("02-12-2026", date(0));
        assertEquals(1, new DataBaseHelper(list.getContext()).getArguments().getCount());
    }

    @Test
    public void deleteNoKeepsTheRow() {
        row(0).findViewById(R.id.iv_delRecord).performClick();
        answer(R.id.btn_no, "Do you want to delete this argument ?");
        assertEquals(2, list.getChildCount());
        assertEquals(2, new DataBaseHelper(list.getContext()).getArguments().getCount());
    }
}
