/*
 * Test helpers that drive the screens through Robolectric. Each open helper launches a fresh
 * MainActivity, performs the user's tap or menu choice, and then hands the recorded Intent to
 * follow(), which builds the target screen from that same Intent. Screens reached this way get the
 * extras the app actually sent. reset() must run before every test, because DB_Manager keeps a
 * static instance and the two joke screens keep static view counters that would otherwise carry
 * over between tests in one process. The remaining helpers find buttons by their visible text and
 * bundle checks shared by several screen tests.
 */
package com.cydano.funnyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydano.funnyjokes.dataObject.Joke;
import com.cydano.funnyjokes.database.DB_Manager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Drives the app from its launcher screen, as a user would, for the screen tests. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Forgets the process-wide singleton and view counters, so each test starts from a fresh copy. */
    public static void reset() throws Exception {
        // The field names must match the declared statics exactly; if one is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in its @Before.
        setStatic(DB_Manager.class, "managerInstance", null);
        setStatic(JokeList.class, "totalJokeView", 0);
        setStatic(FavouriteJokeList.class, "totalJokeView", 0);
    }

    /**
     * setAccessible lets it write private fields, and the null target works only because each
     * field is static.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * are attached when the caller reads them.
     */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Makes the bundled jokes with these ids favourites. */
    static void favour(int... ids) {
        // launch() only supplies a Context. Ids are treated as 1-based positions in getAllJokes
        // order, so id 4 means jokes.get(3), and an id past the list size throws
        // IndexOutOfBoundsException.
        DB_Manager store = DB_Manager.getInstance(launch());
        List<Joke> jokes = store.getAllJokes();
        for (int id : ids) {
            store.insertSelectedJoke(jokes.get(id - 1));
        }
    }

    static JokeList openCategory(String category) {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.category_list);
        String[] categories = DB_Manager.getInstance(main).getAllCategory();
        // A name not in the list gives -1, and getView cannot build a row for that position.
        int position = Arrays.asList(categories).indexOf(category);
        // performItemClick needs a row view, so the adapter builds one. The position is passed
        // again as the id, and the listener's startActivity is recorded by the shadow for follow()
        // to read.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return follow(main, JokeList.class);
    }

    static FavouriteJokeList openFavourites(String category) {
        JokeList jokes = openCategory(category);
        // clickMenuItem routes the item through onOptionsItemSelected, so this goes the same way
        // as a user's menu tap.
        shadowOf(jokes).clickMenuItem(R.id.menu_favourite);
        return follow(jokes, FavouriteJokeList.class);
    }

    static AllFavouriteJokes openAllFavourites() {
        MainActivity main = launch();
        main.openAllFavourites(null);
        return follow(main, AllFavouriteJokes.class);
    }

    /** Starts the screen that the given one asked for, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Each call takes one recorded start, so a screen that started something earlier must be
        // drained first. If nothing was started the result is null, and the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names makes a wrong target fail with both names in the message.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity screen, String word) {
        // Buttons extend TextView, so this finds the first touchable view whose text equals word
        // exactly, case included.
        for (View view : screen.findViewById(android.R.id.content).getTouchables()) {
            if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + word);
    }

    /** Text of the snackbar shown last. */
    static String snackbarText(Activity screen) {
        // Idling first runs posted work such as a snackbar's show. Children are then scanned from
        // the last, so the most recently added snackbar wins; null means none is showing.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(R.id.snackbar_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** A horizontal swipe across the screen, from fromX to toX. */
    static void swipe(Activity screen, float fromX, float toX) {
        // Example: swipe(screen, 300, 20) sends a move at x 160 and an up at x 20, both at y 300.
        // Against the Swipe class's 100-pixel threshold, the move is 140 px left and the up is 280
        // px left, so the listener gets swiping-left and then swiped-left.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** The drawable resource that a view's background was made from. */
    static int iconOf(View view) {
        // Icons are compared by the drawable resource id the background was inflated from, rather
        // than by pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static String shown(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_joke_content)).getText().toString();
    }

    /** From the first of at least three, Prev wraps to the last, Next back, and swipes move on and back. */
    static void assertWrapsBothWays(Activity screen, String first, String second, String last) {
        click(screen, "Prev");
        assertEquals(last, shown(screen));
        click(screen, "Next");
        assertEquals(first, shown(screen));
        // A leftward swipe must move forward and a rightward one back.
        swipe(screen, 300, 20);
        assertEquals(second, shown(screen));
        swipe(screen, 20, 300);
        assertEquals(first, shown(screen));
    }

    static void assertCopies(Activity screen, String joke) {
        click(screen, "Copy");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the trimmed text, so a joke padded with spaces comes back
        // without them, while assertShares expects the text untouched.
        assertEquals(joke.trim(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.clip_sms), ShadowToast.getTextOfLatestToast());
    }

    static void assertShares(Activity screen, String joke) {
        click(screen, "Share");
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(joke, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The loaded banner pushes the content up by its height. */
    static void assertBannerLoaded(Activity screen) {
        View banner = screen.findViewById(R.id.adView);
        // A height only exists after layout, and the posted onAdLoaded must already have set the
        // content's bottom padding to match it.
        assertTrue(banner.getHeight() > 0);
        assertEquals(banner.getHeight(), screen.findViewById(R.id.contentView).getPaddingBottom());
    }

    /** How many interstitials the ad stand-in has shown, once pending loads have reported. */
    static int interstitialsShown() {
        // Idling lets posted ad loads report first. The count is of log lines that
        // InterstitialAd.show() writes, so it accumulates across screens within one test.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
