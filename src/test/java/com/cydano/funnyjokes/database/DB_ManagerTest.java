/*
 * Robolectric tests of DB_Manager on the bundled data, each against the manager built after a
 * reset and a launcher start. They check the category and joke reads, and that favourites are
 * added, found, listed and deleted by joke id.
 */
package com.cydano.funnyjokes.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cydano.funnyjokes.AppFlow;
import com.cydano.funnyjokes.dataObject.Joke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DB_ManagerTest {

    private DB_Manager store;

    @Before
    public void freshApp() throws Exception {
        AppFlow.reset();
        store = DB_Manager.getInstance(AppFlow.launch());
    }

    @Test
    public void readsCategoriesDistinctAndSortedAndTheJokesOfEach() {
        // Categories come back distinct and sorted, although the table holds one row per joke.
        assertArrayEquals(new String[]{"animal", "food", "school"}, store.getAllCategory());
        List<Joke> food = store.getAllJokeByCategory("food");
        assertEquals(3, food.size());
        for (Joke joke : food) {
            assertEquals("food", joke.getCategory());
        }
        // The first food joke is the one with an answer; the next one's answer is "0".
        assertEquals("Nacho cheese.", food.get(0).getAnswer());
        assertEquals(10, store.getAllJokes().size());
    }

    @Test
    public void keepsEachFavouriteOnceAndFindsListsAndDeletesThem() {
        Joke cow = store.getAllJokeByCategory("animal").get(0);
        assertTrue(store.insertSelectedJoke(cow));
        // A second insert of the same joke returns false, so each joke is stored once.
        assertFalse(store.insertSelectedJoke(cow));
        store.insertSelectedJoke(store.getAllJokeByCategory("food").get(0));
        assertTrue(store.isFound("4"));
        assertEquals(2, store.getAllFavouriteJoke().size());

        List<Joke> animal = store.getFavouriteJokeByCategory("animal");
        assertEquals(1, animal.size());
        assertEquals("Cow sums", animal.get(0).getTitle());
        assertEquals(cow.getJoke(), animal.get(0).getJoke());

        // deleteJoke returns true only when a row was removed, so a second delete of id 4 returns
        // false.
        assertTrue(store.deleteJoke("4"));
        assertFalse(store.deleteJoke("4"));
        assertFalse(store.isFound("4"));
        assertTrue(store.getFavouriteJokeByCategory("animal").isEmpty());
    }
}
