/*
 * Robolectric tests of JokeList, each opened through the launcher by category name after a reset.
 * Going by the expectations, "animal" runs from the cow through the fish to the owl last, and id 4
 * is the cow. The screen's title is the name upper-cased.
 */
package com.cydano.funnyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cydano.funnyjokes.database.DB_Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JokeListTest {

    private static final String COW = "What do you call a cow that can do maths?";
    private static final String FISH = "Why do fish live in salt water? Because pepper makes them sneeze.";
    /**
     * Padded at both ends so the copy test can show trimming.
     */
    private static final String OWL = "  My owl brought a friend to the party. It was a real hoot.  ";

    @Before
    public void freshApp() throws Exception {
        AppFlow.reset();
    }

    @Test
    public void opensOnTheFirstJokeWithTheCategoryTitleAndItsFavouriteIcon() {
        JokeList jokes = AppFlow.openCategory("animal");
        assertEquals("ANIMAL", jokes.getSupportActionBar().getTitle());
        assertEquals(COW, AppFlow.shown(jokes));
        assertEquals("Cow sums", ((TextView) jokes.findViewById(R.id.tv_joke_title)).getText().toString());
        assertEquals(R.drawable.icon_favourite_n, AppFlow.iconOf(jokes.findViewById(R.id.btn_favourite)));

        // A fresh screen shows the selected icon, so its favourite state comes from the database
        // and not from the screen that set it.
        jokes.findViewById(R.id.btn_favourite).performClick();
        JokeList again = AppFlow.openCategory("animal");
        assertEquals(R.drawable.icon_favourite_selected, AppFlow.iconOf(again.findViewById(R.id.btn_favourite)));
    }

    @Test
    public void aTitleOrAnswerOfZeroHidesItsViewWhereverTheJokeIsShown() {
        // Trace over the three food jokes: the first has title "0" and so a hidden title; the
        // second has answer "0" and so a hidden Answer button; two Prevs from the first wrap to
        // the third, which has both.
        JokeList jokes = AppFlow.openCategory("food");
        assertShows(jokes, View.GONE, View.VISIBLE);
        AppFlow.click(jokes, "Next");
        assertShows(jokes, View.VISIBLE, View.GONE);
        AppFlow.click(jokes, "Prev");
        assertShows(jokes, View.GONE, View.VISIBLE);
        AppFlow.click(jokes, "Prev");
        assertShows(jokes, View.VISIBLE, View.VISIBLE);
    }

    private static void assertShows(JokeList jokes, int title, int answer) {
        assertEquals(title, jokes.findViewById(R.id.tv_joke_title).getVisibility());
        assertEquals(answer, jokes.findViewById(R.id.btn_show_answer).getVisibility());
    }

    @Test
    public void buttonsAndSwipesMoveThroughTheJokesWrappingAtBothEnds() {
        AppFlow.assertWrapsBothWays(AppFlow.openCategory("animal"), COW, FISH, OWL);
    }

    @Test
    public void answerButtonShowsTheAnswerInASnackbar() {
        JokeList jokes = AppFlow.openCategory("animal");
        AppFlow.click(jokes, "Answer");
        assertEquals("A calcu-cow-lator.", AppFlow.snackbarText(jokes));
    }

    @Test
    public void copyPutsTheTrimmedJokeOnTheClipboard() {
        JokeList jokes = AppFlow.openCategory("animal");
        // Prev from the first joke wraps to the owl, the last.
        AppFlow.click(jokes, "Prev");
        AppFlow.assertCopies(jokes, OWL);
    }

    @Test
    public void shareSendsTheJokeAsPlainText() {
        AppFlow.assertShares(AppFlow.openCategory("animal"), COW);
    }

    @Test
    public void favouriteButtonAddsAndThenRemovesTheJoke() {
        JokeList jokes = AppFlow.openCategory("animal");
        View favourite = jokes.findViewById(R.id.btn_favourite);
        DB_Manager store = DB_Manager.getInstance(jokes);

        favourite.performClick();
        assertEquals("Added to favourite list", AppFlow.snackbarText(jokes));
        assertEquals(R.drawable.icon_favourite_selected, AppFlow.iconOf(favourite));
        // Id 4 is the cow shown first in "animal".
        assertTrue(store.isFound("4"));

        // Moving away and back must leave the favourite removable.
        AppFlow.click(jokes, "Next");
        AppFlow.click(jokes, "Prev");
        assertTrue(favourite.isEnabled());
        favourite.performClick();
        // The wording differs from FavouriteJokeList's "Removed from favourite".
        assertEquals("Removed from favourite list", AppFlow.snackbarText(jokes));
        assertEquals(R.drawable.icon_favourite_n, AppFlow.iconOf(favourite));
        assertFalse(store.isFound("4"));
    }

    @Test
    public void menuOpensTheCategoryFavouritesAndUpLeaves() {
        JokeList jokes = AppFlow.openCategory("school");
        // The menu finishes JokeList and opens FavouriteJokeList, whose title keeps the name's
        // lower case.
        shadowOf(jokes).clickMenuItem(R.id.menu_favourite);
        assertTrue(jokes.isFinishing());
        assertEquals("school", AppFlow.follow(jokes, FavouriteJokeList.class).getSupportActionBar().getTitle());

        // Up goes through onBackPressed, as back does.
        JokeList up = AppFlow.openCategory("school");
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
    }

    @Test
    public void bannerLoadsAndEveryFifteenthJokeViewedByMovingAsksForAnInterstitial() {
        JokeList jokes = AppFlow.openCategory("animal");
        AppFlow.assertBannerLoaded(jokes);

        // Opening shows the first view; thirteen moves bring the count to 14, one more to 15.
        for (int i = 0; i < 13; i++) {
            AppFlow.click(jokes, "Next");
        }
        assertEquals(0, AppFlow.interstitialsShown());
        AppFlow.click(jokes, "Next");
        assertEquals(1, AppFlow.interstitialsShown());
    }
}
