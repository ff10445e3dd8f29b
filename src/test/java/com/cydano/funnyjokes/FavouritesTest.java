/*
 * Robolectric tests of the two favourites screens: FavouriteJokeList, reached from a category's
 * menu, and AllFavouriteJokes, reached from the launcher button. Each test resets the static
 * state, then seeds favourites with AppFlow.favour using 1-based ids into getAllJokes. Going by
 * the expectations, ids 4, 5 and 6 are the cow, fish and kangaroo animal jokes, and 8 is the
 * cheese joke. favour(8, 4) still expects the cow before the cheese, so the order of favouring
 * does not set the order shown.
 */
package com.cydano.funnyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cydano.funnyjokes.database.DB_Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Expected both in the joke view and in the snackbar whenever there are no favourites.
     */
    private static final String EMPTY = "Favourite list is empty!";
    private static final String COW = "What do you call a cow that can do maths?";
    private static final String FISH = "Why do fish live in salt water? Because pepper makes them sneeze.";
    private static final String KANGAROO = "What do you call a lazy baby kangaroo?";
    private static final String CHEESE = "What do you call cheese that is not yours?";

    @Before
    public void freshApp() throws Exception {
        AppFlow.reset();
    }

    /**
     * The answer button only has to be not VISIBLE, so GONE and INVISIBLE both pass, while the
     * title must be GONE.
     */
    private static void assertEmptyState(Activity screen) {
        assertEquals(EMPTY, AppFlow.shown(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_joke_title).getVisibility());
        assertTrue(screen.findViewById(R.id.btn_show_answer).getVisibility() != View.VISIBLE);
        assertEquals(R.drawable.icon_favourite_n, AppFlow.iconOf(screen.findViewById(R.id.btn_favourite)));
    }

    @Test
    public void categoryFavouritesOpenOnThatCategoryOnlyOrShowTheEmptyState() {
        AppFlow.favour(8, 4);
        FavouriteJokeList animal = AppFlow.openFavourites("animal");
        // The title here keeps the name's case as passed, whereas JokeList shows it upper-cased,
        // as in "FOOD".
        assertEquals("animal", animal.getSupportActionBar().getTitle());
        assertEquals(COW, AppFlow.shown(animal));
        assertEquals(R.drawable.icon_favourite_selected, AppFlow.iconOf(animal.findViewById(R.id.btn_favourite)));

        // Joke 8 is a favourite but outside "school", so this category screen must still show the
        // empty state.
        assertEmptyState(AppFlow.openFavourites("school"));
    }

    @Test
    public void allFavouritesOpenOnEveryCategoryOrShowTheEmptyState() {
        assertEmptyState(AppFlow.openAllFavourites());

        AppFlow.favour(8, 4);
        AllFavouriteJokes all = AppFlow.openAllFavourites();
        assertEquals(COW, AppFlow.shown(all));
        AppFlow.click(all, "Next");
        assertEquals(CHEESE, AppFlow.shown(all));
    }

    @Test
    public void buttonsAndSwipesMoveThroughFavouritesWrappingAtBothEnds() {
        // Three animal favourites, because assertWrapsBothWays needs at least three to tell the
        // second joke from the last.
        AppFlow.favour(4, 5, 6);
        AppFlow.assertWrapsBothWays(AppFlow.openFavourites("animal"), COW, FISH, KANGAROO);
    }

    @Test
    public void movingThroughNoFavouritesSaysTheListIsEmpty() {
        FavouriteJokeList favourites = AppFlow.openFavourites("food");
        AppFlow.click(favourites, "Next");
        assertEquals(EMPTY, AppFlow.snackbarText(favourites));

        AllFavouriteJokes all = AppFlow.openAllFavourites();
        AppFlow.click(all, "Prev");
        assertEquals(EMPTY, AppFlow.snackbarText(all));
    }

    @Test
    public void answerCopyAndShareActOnTheShownFavourite() {
        AppFlow.favour(7);
        AllFavouriteJokes all = AppFlow.openAllFavourites();
        String owl = AppFlow.shown(all);
        AppFlow.assertCopies(all, owl);
        // Drains any start this screen already recorded, so assertShares reads the share Intent
        // and not an earlier one.
        shadowOf(all).getNextStartedActivity();
        AppFlow.assertShares(all, owl);

        // Joke 7 stays a favourite, but the category screen shows only animal favourites, so it
        // opens on the cow and answers for it.
        AppFlow.favour(4);
        FavouriteJokeList favourites = AppFlow.openFavourites("animal");
        AppFlow.click(favourites, "Answer");
        assertEquals("A calcu-cow-lator.", AppFlow.snackbarText(favourites));
    }

    @Test
    public void copyAndShareOnNoFavouritesSayTheListIsEmpty() {
        AllFavouriteJokes all = AppFlow.openAllFavourites();
        shadowOf(all).getNextStartedActivity();
        AppFlow.click(all, "Copy");
        assertEquals(EMPTY, AppFlow.snackbarText(all));
        // Copy on an empty list must not reach the clipboard, so no toast appears.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        FavouriteJokeList favourites = AppFlow.openFavourites("food");
        AppFlow.click(favourites, "Share");
        assertEquals(EMPTY, AppFlow.snackbarText(favourites));
        assertEquals(null, shadowOf(favourites).getNextStartedActivity());
    }

    @Test
    public void removingTheShownFavouriteShowsTheOneBeforeItUntilTheListIsEmpty() {
        // Trace: Next moves from the cow to the fish (id 5). Removing it shows the cow before it.
        // Removing the cow wraps to the kangaroo, since nothing comes before the first. Removing
        // the kangaroo leaves the empty state.
        AppFlow.favour(4, 5, 6);
        FavouriteJokeList favourites = AppFlow.openFavourites("animal");
        View remove = favourites.findViewById(R.id.btn_favourite);
        AppFlow.click(favourites, "Next");
        remove.performClick();
        assertEquals("Removed from favourite", AppFlow.snackbarText(favourites));
        // isFound takes the joke id as a string.
        assertFalse(DB_Manager.getInstance(favourites).isFound("5"));
        assertEquals(COW, AppFlow.shown(favourites));
        remove.performClick();
        assertEquals(KANGAROO, AppFlow.shown(favourites));
        remove.performClick();
        assertEmptyState(favourites);

        AppFlow.favour(8, 4);
        AllFavouriteJokes all = AppFlow.openAllFavourites();
        // The cow is shown first; removing it wraps to the cheese, the last remaining one.
        all.findViewById(R.id.btn_favourite).performClick();
        assertEquals(CHEESE, AppFlow.shown(all));
        all.findViewById(R.id.btn_favourite).performClick();
        assertEmptyState(all);
        // The empty state must match the table, not just the screen.
        assertTrue(DB_Manager.getInstance(all).getAllFavouriteJoke().isEmpty());
    }

    @Test
    public void categoryFavouritesGoBackToThatCategoryAndAllFavouritesClose() {
        // Up goes through onBackPressed, as back does.
        FavouriteJokeList up = AppFlow.openFavourites("food");
        // Up finishes this screen and starts JokeList for the same category, whose title is
        // upper-cased.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals("FOOD", AppFlow.follow(up, JokeList.class).getSupportActionBar().getTitle());

        AllFavouriteJokes all = AppFlow.openAllFavourites();
        // All favourites has no screen to go back to, so it only finishes.
        shadowOf(all).clickMenuItem(android.R.id.home);
        assertTrue(all.isFinishing());
    }

    @Test
    public void bannersLoadAndInterstitialsComeEveryFifteenthMoveOrOnOpeningAllFavourites() {
        // Here only moves count: fourteen Nexts give none and the fifteenth move, a Prev, gives
        // one. Opening all favourites then shows one at once, which makes the cumulative count
        // two.
        AppFlow.favour(4, 5);
        FavouriteJokeList favourites = AppFlow.openFavourites("animal");
        AppFlow.assertBannerLoaded(favourites);
        for (int i = 0; i < 14; i++) {
            AppFlow.click(favourites, "Next");
        }
        assertEquals(0, AppFlow.interstitialsShown());
        AppFlow.click(favourites, "Prev");
        assertEquals(1, AppFlow.interstitialsShown());

        AllFavouriteJokes all = AppFlow.openAllFavourites();
        assertEquals(2, AppFlow.interstitialsShown());
        AppFlow.assertBannerLoaded(all);
    }
}
