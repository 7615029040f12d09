/*
 * Drives the arguing screen as a user would. Each test starts from a Dog-versus-Cat argument built
 * by the shared user steps. It taps the start, question, interruption, restart and finish buttons.
 * It then checks the labels, button images, clock text, which sounds are playing and what the
 * finish dialog writes to the database. Time passes only through talk, which moves the system
 * clock and then runs queued main-looper tasks, so a clock reading changes only when talk runs
 * between taps.
 */
package stark.talk2me;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stark.talk2me.Helpers.DataBaseHelper;
import stark.talk2me.Screens.ArguingScreen;

public class ArguingScreenTest extends UserSteps {
    /**
     * Column names in the order the count assertions expect: questions for side one and side two,
     * then interruptions for side one and side two.
     */
    private static final String[] COUNTS = {"question1", "question2", "disrupt1", "disrupt2"};
    /**
     * Filled by the create listener, one shadow per media player the screen creates, so playing
     * can look a player up by its sound resource.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ArguingScreen screen;

    @Before
    public void argueDogAgainstCat() throws Exception {
        // The host's part: tell the media player about the sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Registered before startArgument, so players the screen creates while it starts are
        // recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screen = startArgument();
    }

    /** The clock reposts itself during a turn: move it, then run single tasks until it ticks. */
    private void talk(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Runs a fixed twenty single tasks after the clock move. In the first test, talk(3000) is
        // what turns the clock text into 00:00:03.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    /**
     * A whole turn: start, let millis pass, then stop with the same button, so no side is talking
     * afterwards.
     */
    private void turn(int startButton, long millis) {
        tap(screen, startButton);
        talk(millis);
        tap(screen, startButton);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Reads the resource id the button's drawable was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Uses the first recorded player whose source is the sound. If no player has that sound, the
     * test fails, so a false result means the player exists but is not started.
     */
    private boolean playing(int sound) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == sound) {
                return player.getState() == ShadowMediaPlayer.State.STARTED;
            }
        }
        throw new AssertionError("no player for " + sound);
    }

    /**
     * Only for an argument that has had a turn. With none, the finish dialog asks a different
     * question, as the last test shows.
     */
    private void saveAndExit() {
        tap(screen, R.id.btnSubmit);
        answer(R.id.btn_yes, "Do you want to save and exit ?");
        assertTrue(screen.isFinishing());
    }

    /** The saved records, the first one current. */
    private Cursor saved() {
        Cursor records = new DataBaseHelper(screen).getArguments();
        // On an empty table moveToFirst finds no row, and callers then use only getCount.
        records.moveToFirst();
        return records;
    }

    /** Saves through the finish dialog and reads these columns of the saved record. */
    private int[] saveAndRead(String... columns) {
        saveAndExit();
        Cursor record = saved();
        int[] values = new int[columns.length];
        // Values come back in the order the columns are given, and an unknown column name fails
        // the test.
        for (int i = 0; i < columns.length; i++) {
            values[i] = record.getInt(record.getColumnIndexOrThrow(columns[i]));
        }
        return values;
    }

    @Test
    public void aTurnRunsTheClockForItsSide() {
        tap(screen, R.id.btnStartP1);
        assertEquals("Now Talking", text(R.id.tv_anim1));
        assertEquals("Now Listening", text(R.id.tv_anim2));
        assertEquals(R.drawable.btn_stop, image(R.id.btnStartP1));
        // The talking side shows the stop image and the other side an inactive start image.
        assertEquals(R.drawable.btn_startnonactive, image(R.id.btnStartP2));
        talk(3000);
        assertEquals("00:00:03", text(R.id.argTime));
        tap(screen, R.id.btnStartP1);
        assertEquals("Press start", text(R.id.tv_anim1));
        assertEquals(R.drawable.btn_start, image(R.id.btnStartP1));
    }

    @Test
    public void leavingTheScreenDuringATurnStopsTheClock() {
        tap(screen, R.id.btnStartP1);
        talk(1000);
        // The activity is taken through back, pause, stop and destroy by the controller from
        // startArgument. The later two seconds must not reach the clock, so it still reads one
        // second.
        screen.onBackPressed();
        arguing.pause().stop().destroy();
        talk(2000);
        assertEquals("00:00:01", text(R.id.argTime));
    }

    @Test
    public void theClockShowsAllTurnsAndEachSideKeepsItsOwnTime() {
        turn(R.id.btnStartP1, 3000);
        turn(R.id.btnStartP2, 3722000);
        // Worked number: 3000 ms plus 3722000 ms is 3725 s, which is 1 h 2 min 5 s, shown as
        // hours, minutes and seconds.
        assertEquals("01:02:05", text(R.id.argTime));
        int[] times = saveAndRead("time1", "time2");
        // Stored times are milliseconds, compared with a 100 ms tolerance for ticks that land off
        // the exact moment.
        assertEquals(3000, times[0], 100);
        assertEquals(3722000, times[1], 100);
    }

    @Test
    public void theOtherSidesStartIsIgnoredDuringATurn() {
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnStartP2);
        assertEquals("Now Talking", text(R.id.tv_anim1));
        assertEquals("Now Listening", text(R.id.tv_anim2));
        talk(2000);
        tap(screen, R.id.btnStartP1);
        // Side two's start during side one's turn added no time to side two.
        assertArrayEquals(new int[]{0}, saveAndRead("time2"));
    }

    @Test
    public void questionsAndInterruptionsCountForTheirSideWithTheirSounds() {
        tap(screen, R.id.btnStartP2);
        tap(screen, R.id.btnQuesP1);
        // During side two's turn, side one's question plays sound and side two's interruption
        // plays sound2.
        assertTrue(playing(R.raw.sound));
        assertFalse(playing(R.raw.sound2));
        tap(screen, R.id.btnInterP2);
        assertTrue(playing(R.raw.sound2));
        talk(1000);
        tap(screen, R.id.btnStartP2);
        // Expected counts: question1 is 1 from side one's question, and disrupt2 is 1 from side
        // two's interruption.
        assertArrayEquals(new int[]{1, 0, 0, 1}, saveAndRead(COUNTS));
    }

    @Test
    public void countsAreIgnoredOutsideATurnAndAnEmptyPairIsSavedAsOneAndOne() {
        tap(screen, R.id.btnQuesP1);
        tap(screen, R.id.btnInterP2);
        // Before any turn, neither tap starts a sound.
        assertFalse(playing(R.raw.sound));
        assertFalse(playing(R.raw.sound2));
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnInterP1);
        tap(screen, R.id.btnInterP1);
        talk(1000);
        tap(screen, R.id.btnStartP1);
        // Worked case: both question counts are zero and are saved as 1 and 1. The interruption
        // pair 2 and 0 is not empty, so it is saved as counted.
        assertArrayEquals(new int[]{1, 1, 2, 0}, saveAndRead(COUNTS));
    }

    @Test
    public void finishAndRestartDoNothingDuringATurn() {
        Dialog before = ShadowDialog.getLatestDialog();
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnSubmit);
        tap(screen, R.id.btnRestart);
        // No new dialog appeared during the turn: the latest dialog is still the one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());
        talk(1000);
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnRestart);
        // Once the turn is stopped, restart shows its question.
        answer(R.id.btn_no, "Do you want to start over ?");
    }

    @Test
    public void startOverClearsTheClockOnYesAndKeepsItOnNo() {
        turn(R.id.btnStartP1, 3000);
        tap(screen, R.id.btnRestart);
        // No leaves the three seconds on the clock, while yes clears them.
        answer(R.id.btn_no, "Do you want to start over ?");
        assertEquals("00:00:03", text(R.id.argTime));
        tap(screen, R.id.btnRestart);
        answer(R.id.btn_yes, "Do you want to start over ?");
        assertEquals("00:00:00", text(R.id.argTime));
    }

    @Test
    public void afterStartingOverOnlyTheNewTurnIsSaved() {
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnQuesP1);
        talk(3000);
        tap(screen, R.id.btnStartP1);
        tap(screen, R.id.btnRestart);
        answer(R.id.btn_yes, "Do you want to start over ?");
        turn(R.id.btnStartP2, 2000);
        assertEquals("00:00:02", text(R.id.argTime));
        // time1 is 0 and the question from before the restart is gone. That leaves both pairs
        // empty, and each is saved as 1 and 1.
        assertArrayEquals(new int[]{0, 1, 1, 1, 1},
                saveAndRead("time1", "question1", "question2", "disrupt1", "disrupt2"));
    }

    @Test
    public void finishSavesTheArgumentAndClosesAndNoKeepsTheScreen() {
        turn(R.id.btnStartP1, 2000);
        tap(screen, R.id.btnSubmit);
        answer(R.id.btn_no, "Do you want to save and exit ?");
        // No only closes the dialog: the activity stays and no record is written.
        assertFalse(screen.isFinishing());
        assertEquals(0, saved().getCount());
        saveAndExit();
        Cursor record = saved();
        assertEquals(1, record.getCount());
        assertEquals("Dog", record.getString(record.getColumnIndexOrThrow("animal1")));
        assertEquals("Cat", record.getString(record.getColumnIndexOrThrow("animal2")));
        assertEquals(R.drawable.i_dog, record.getInt(record.getColumnIndexOrThrow("img1")));
        assertEquals(R.drawable.i_cat, record.getInt(record.getColumnIndexOrThrow("img2")));
        // The date is stored as two digits, two digits and four digits, joined by hyphens.
        assertTrue(record.getString(record.getColumnIndexOrThrow("date")).matches("\\d\\d-\\d\\d-\\d{4}"));
    }

    @Test
    public void finishWithNoTurnClosesWithoutSaving() {
        tap(screen, R.id.btnSubmit);
        // With no turn, the dialog asks whether to simply exit, and yes closes without writing a
        // record.
        answer(R.id.btn_yes, "No conversation took place.\nSimply exit ?");
        assertTrue(screen.isFinishing());
        assertEquals(0, saved().getCount());
    }
}
