/*
 * Checks the home screen from launch: its action bar and four buttons, the animal picker dialog's
 * rules and the intent that Argue starts, and the intents sent by the contact and rate buttons.
 * Picks go through UserSteps helpers that tap an image in the dialog's list by row and side. argue
 * returns the next started activity's intent, or null when nothing started. The last test
 * registers an activity for web links with the package manager so the rate fallback can be seen.
 */
package stark.talk2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stark.talk2me.Screens.ArguingScreen;

public class HomeScreenTest extends UserSteps {

    /**
     * Picked and unpicked animals show different drawables, for example ia_dog once the dog is
     * picked and i_dog otherwise.
     */
    private int shownImage(int row, int side) {
        return shadowOf(animal(row, side).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks that the intent targets ArguingScreen and carries both names and both image ids as
     * extras.
     */
    private static void assertArgument(Intent started, String name1, int image1, String name2, int image2) {
        assertEquals(ArguingScreen.class.getName(), started.getComponent().getClassName());
        assertEquals(name1, started.getStringExtra("animalName1"));
        assertEquals(image1, started.getExtras().getInt("animalImg1"));
        assertEquals(name2, started.getStringExtra("animalName2"));
        assertEquals(image2, started.getExtras().getInt("animalImg2"));
    }

    @Test
    public void startOpensHomeUnderActionBarWithFourButtons() throws Exception {
        openHome();
        assertTrue(home.getSupportActionBar().isShowing());
        for (int id : new int[]{R.id.btn_newarg, R.id.btn_history, R.id.btn_rate, R.id.btn_mail}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void twoPickedAnimalsStartAnArgument() throws Exception {
        openHome();
        openAnimals();
        // The status names the slot being filled next, then reports readiness once two animals are
        // picked.
        assertEquals("Selecting Interlocutor: 1", pickStatus());
        pick(0, 0);
        assertEquals("Selecting Interlocutor: 2", pickStatus());
        assertEquals(R.drawable.ia_dog, shownImage(0, 0));
        pick(1, 1);
        assertEquals("You are ready to start !", pickStatus());

        assertArgument(argue(), "Dog", R.drawable.i_dog, "Cat", R.drawable.i_cat);
        assertFalse(animals.isShowing());
    }

    @Test
    public void aThirdPickIsIgnored() throws Exception {
        openHome();
        openAnimals();
        pick(0, 0);
        pick(1, 1);
        pick(2, 0);
        // The monkey keeps its unpicked image, and the argument still pairs the dog and the cat.
        assertEquals(R.drawable.i_monkey, shownImage(2, 0));
        assertArgument(argue(), "Dog", R.drawable.i_dog, "Cat", R.drawable.i_cat);
    }

    @Test
    public void takingBackTheFirstPickKeepsTheOtherAsAnimalOne() throws Exception {
        openHome();
        openAnimals();
        pick(0, 0);
        pick(1, 1);
        // Tapping the dog again unpicks it. The cat moves into slot one, and the tiger picked next
        // becomes animal two.
        pick(0, 0);
        assertEquals("Selecting Interlocutor: 2", pickStatus());
        assertEquals(R.drawable.i_dog, shownImage(0, 0));
        pick(2, 1);
        assertArgument(argue(), "Cat", R.drawable.i_cat, "Tiger", R.drawable.i_tiger);
    }

    @Test
    public void argueWaitsForTwoPicksAndClearsThemOnceStarted() throws Exception {
        openHome();
        openAnimals();
        pick(0, 0);
        // With one pick, Argue starts nothing and the dialog stays open.
        assertNull(argue());
        assertTrue(animals.isShowing());
        pick(1, 1);
        assertNotNull(argue());

        openAnimals();
        // Reopening shows unpicked images, so the earlier picks were cleared when the argument
        // started. A single new pick again starts nothing.
        assertEquals(R.drawable.i_dog, shownImage(0, 0));
        assertEquals(R.drawable.i_cat, shownImage(1, 1));
        pick(3, 1);
        assertNull(argue());
    }

    @Test
    public void contactOffersEmailClientsWithTheSubject() throws Exception {
        openHome();
        tap(home, R.id.btn_mail);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail intent goes out wrapped in a chooser with its own title.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose an Email client :", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A SENDTO intent with a mailto address and the app's name as subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@app-support.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Talk 2 Me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheStore() throws Exception {
        openHome();
        tap(home, R.id.btn_rate);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store's app-details link for this package.
        assertEquals("market://details?id=stark.talk2me", store.getDataString());
    }

    @Test
    public void rateOpensTheStoresWebPageWhereNothingHandlesMarketLinks() throws Exception {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // registered activity handles, so the store link fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // A VIEW filter with the default category and the http scheme, so the web page intent
        // resolves to this activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        openHome();
        tap(home, R.id.btn_rate);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=stark.talk2me", page.getDataString());
    }
}
