package stark.talk2me;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stark.talk2me.Screens.ArguingScreen;

/** What a user does on the screens: taps, dialogs answered through their own buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class UserSteps {
    protected MainActivity home;
    protected Dialog animals;
    protected ActivityController<ArguingScreen> arguing;

    protected void openHome() throws Exception {
        home = (MainActivity) Launch.launcher();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The dialog shown last, which must be showing. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static void answer(int button, String question) {
        Dialog dialog = shownDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        dialog.findViewById(button).performClick();
        idle();
    }

    protected void openAnimals() {
        tap(home, R.id.btn_newarg);
        idle();
        animals = shownDialog();
    }

    /** The image of one animal in the dialog's list: row 0 to 3, side 0 or 1. */
    protected ImageView animal(int row, int side) {
        ListView list = (ListView) animals.findViewById(R.id.lv_animals);
        return (ImageView) list.getChildAt(row).findViewById(side == 0 ? R.id.img_animal1 : R.id.img_animal2);
    }

    protected void pick(int row, int side) {
        animal(row, side).performClick();
        idle();
    }

    protected String pickStatus() {
        return ((TextView) animals.findViewById(R.id.tv_selectedAnimals)).getText().toString();
    }

    /** Taps Argue and returns the intent the home screen started, or null. */
    protected Intent argue() {
        animals.findViewById(R.id.btn_argue).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Picks the dog (row 0, left) and the cat (row 1, right), argues and starts the screen. */
    protected ArguingScreen startArgument() throws Exception {
        openHome();
        openAnimals();
        pick(0, 0);
        pick(1, 1);
        arguing = Robolectric.buildActivity(ArguingScreen.class, argue()).setup();
        return arguing.get();
    }
}
