/*
 * Robolectric tests of the launcher list and of the first-start copy of the bundled database,
 * whose version is kept under the "db_ver" preference. Each getInstance after a reset builds a new
 * manager, which decides from the stored version whether to keep the existing file.
 */
package com.cydano.funnyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cydano.funnyjokes.database.DB_Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshApp() throws Exception {
        AppFlow.reset();
    }

    @Test
    public void launcherListsTheBundledCategoriesAndOpensTheOneTapped() {
        ListView list = AppFlow.launch().findViewById(R.id.category_list);
        // Three categories, in alphabetical order, as DB_ManagerTest also expects.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("animal", list.getAdapter().getItem(0));
        assertEquals("school", list.getAdapter().getItem(2));

        JokeList jokes = AppFlow.openCategory("food");
        assertEquals("FOOD", jokes.getSupportActionBar().getTitle());
    }

    @Test
    public void firstStartCopiesTheDatabaseAndAnotherStoredVersionCopiesItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // No database file exists until the first manager is built.
        assertFalse(app.getDatabasePath("funny_jokes_db").exists());
        DB_Manager first = DB_Manager.getInstance(AppFlow.launch());
        assertTrue(app.getDatabasePath("funny_jokes_db").exists());
        assertEquals(3, preferences.getInt("db_ver", 0));
        first.insertSelectedJoke(first.getAllJokes().get(0));

        // Next start with the same version keeps the file and its favourites.
        AppFlow.reset();
        // reset() forgets the instance, and the new one sees version 3 and keeps the file with its
        // one favourite.
        assertEquals(1, DB_Manager.getInstance(AppFlow.launch()).getAllFavouriteJoke().size());

        // Next start with another stored version copies the asset again.
        preferences.edit().putInt("db_ver", 2).commit();
        AppFlow.reset();
        DB_Manager again = DB_Manager.getInstance(AppFlow.launch());
        assertTrue(again.getAllFavouriteJoke().isEmpty());
        assertEquals(10, again.getAllJokes().size());
        assertEquals(3, preferences.getInt("db_ver", 0));
    }
}
