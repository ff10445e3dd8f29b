/*
 * Owns the app's single SQLite connection, which is backed by a prebuilt database file copied from
 * the app's assets. The private constructor, reached only through getInstance, sets the database
 * directory and opens the file. Before opening, it copies the file from assets when it is absent
 * or when the version recorded in default shared preferences differs from DB_VERSION. Jokes are
 * read from jokes_list, and favourites are stored as copies of joke rows in favourites_list, keyed
 * by joke_id. Every query method builds Joke objects from a cursor and closes the cursor before
 * returning.
 */
package com.cydano.funnyjokes.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cydano.funnyjokes.dataObject.Joke;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DB_Manager extends SQLiteOpenHelper {

    /**
     * Shared-preferences key holding the DB_VERSION whose assets copy is currently on disk.
     */
    private static final String SP_KEY_DB_VER = "db_ver";
    public static final String FAVOURITES_TABLE = "favourites_list";
    private static final String DB_NAME = "funny_jokes_db";
    private static final String JOKES_TABLE = "jokes_list";
    private static final String ID_FIELD = "joke_id";
    private static final String TITLE_FIELD = "title";
    private static final String CATEGORY_FIELD = "category";
    private static final String JOKE_FIELD = "joke";
    private static final String ANSWER_FIELD = "answer";

    /**
     * Executed by onCreate only; the jokes_list and favourites_list tables this class queries are
     * not created here and must exist in the copied asset.
     */
    public static final String EMPLOYEE_TABLE_SQL = "CREATE TABLE EMPLOYEE_TABLE (" +
            ID_FIELD + " INTEGER PRIMARY KEY, " +
            "NAME_FIELD TEXT, " +
            "EMAIL_FIELD TEXT, " +
            "PHONE_FIELD TEXT, " +
            "DESIGNATION_FIELD TEXT)";

    /**
     * Changing this makes createDatabase replace the on-disk file with the assets copy on the next
     * start, because the stored version no longer matches.
     */
    private static final int DB_VERSION = 3;

    private SQLiteDatabase database;

    /**
     * Static and reassigned on every constructor run; it ends with a slash so DB_NAME can be
     * appended directly.
     */
    private static String DB_PATH;

    private Context context;

    private static DB_Manager managerInstance;

    /**
     * Opens the database during construction, so the first getInstance call does file checks, any
     * asset copy and the open on the calling thread.
     */
    private DB_Manager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        database = openDatabase();
    }

    /**
     * Lazily creates one shared instance; the context from the first call is kept, and contexts
     * passed in later calls are ignored.
     */
    public static DB_Manager getInstance(Context context) {
        if (managerInstance == null) {
            managerInstance = new DB_Manager(context);
        }
        return managerInstance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Creates or refreshes the file and opens it only while database is still null; later calls
     * return the same connection.
     */
    public SQLiteDatabase openDatabase() {
        String path = DB_PATH + DB_NAME;
        if (database == null) {
            createDatabase();
            database = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    // Copies the bundled database from assets when it is missing or its stored version is outdated.
    private void createDatabase() {
        String dbPath = DB_PATH + DB_NAME;
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A file with no stored version counts as version 1, so with DB_VERSION 3 it is
            // replaced.
            int dbVersion = preferences.getInt(SP_KEY_DB_VER, 1);

            if (DB_VERSION != dbVersion) {
                // If the delete fails, the old file is kept and opened as is.
                if (dbFile.delete()) {
                    copyDatabase();
                }
            }
        } else {
            copyDatabase();
        }
    }

    private void copyDatabase() {
        // Lets the helper create the database directory and a file, running onCreate, before the
        // copy below overwrites that file with the asset.
        this.getReadableDatabase();
        String outFileName = DB_PATH + DB_NAME;
        try (InputStream myInput = context.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[4096];
            int length;
            // Copies the asset in chunks of up to 4096 bytes until read returns -1 at end of
            // stream.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            // Recorded only after the whole copy succeeds; after an IOException the stored version
            // stays old, so the next start deletes the file and copies again.
            editor.putInt(SP_KEY_DB_VER, DB_VERSION);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the joke was not already a favourite and insert returned a positive
     * row id; insert returns -1 on failure.
     */
    public boolean insertSelectedJoke(Joke aJoke) {
        boolean flag = false;
        if (!isFound(String.valueOf(aJoke.getId()))) {
            ContentValues cv = new ContentValues();
            cv.put(ID_FIELD, aJoke.getId());
            cv.put(TITLE_FIELD, aJoke.getTitle());
            cv.put(JOKE_FIELD, aJoke.getJoke());
            cv.put(ANSWER_FIELD, aJoke.getAnswer());
            cv.put(CATEGORY_FIELD, aJoke.getCategory());

            long val = database.insert(FAVOURITES_TABLE, null, cv);

            if (val > 0) {
                flag = true;
            }
        }
        return flag;
    }

    public boolean isFound(String jokeId) {
        // Any row in favourites_list with this joke_id counts as a favourite.
        Cursor cr = database.query(FAVOURITES_TABLE, null, "joke_id=?", new String[]{jokeId}, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.close();
            return true;
        }
        cr.close();
        return false;
    }

    /**
     * Returns true when the row existed before the delete, without checking how many rows the
     * delete removed.
     */
    public boolean deleteJoke(String jokeId) {
        boolean flag = true;
        if (isFound(jokeId)) {
            database.delete(FAVOURITES_TABLE, "joke_id=?", new String[]{jokeId});
        } else {
            flag = false;
        }
        return flag;
    }

    public ArrayList<Joke> getAllFavouriteJoke() {
        ArrayList<Joke> allJokes = new ArrayList<Joke>();
        // Rows come back in the table's default order, and an empty table yields an empty list.
        Cursor cr = database.query(FAVOURITES_TABLE, null, null, null, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            // Walks exactly getCount rows from the first, rebuilding each Joke from columns looked
            // up by name.
            for (int i = 0; i < cr.getCount(); i++) {
                int id = cr.getInt(cr.getColumnIndex(ID_FIELD));
                String title = cr.getString(cr.getColumnIndex(TITLE_FIELD));
                String joke = cr.getString(cr.getColumnIndex(JOKE_FIELD));
                String answer = cr.getString(cr.getColumnIndex(ANSWER_FIELD));
                String category = cr.getString(cr.getColumnIndex(CATEGORY_FIELD));

                Joke aJoke = new Joke(id, title, joke, answer, category);

                allJokes.add(aJoke);
                cr.moveToNext();
            }
        }
        cr.close();
        return allJokes;
    }

    public ArrayList<Joke> getFavouriteJokeByCategory(String cat) {
        ArrayList<Joke> allJokes = new ArrayList<Joke>();
        // Matches the category with an exact equality test on the stored text.
        Cursor cr = database.query(FAVOURITES_TABLE, null, "category=?", new String[]{cat}, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                int id = cr.getInt(cr.getColumnIndex(ID_FIELD));
                String title = cr.getString(cr.getColumnIndex(TITLE_FIELD));
                String joke = cr.getString(cr.getColumnIndex(JOKE_FIELD));
                String answer = cr.getString(cr.getColumnIndex(ANSWER_FIELD));
                String category = cr.getString(cr.getColumnIndex(CATEGORY_FIELD));

                Joke aJoke = new Joke(id, title, joke, answer, category);

                allJokes.add(aJoke);
                cr.moveToNext();
            }
        }
        cr.close();
        return allJokes;
    }

    public ArrayList<Joke> getAllJokes() {
        ArrayList<Joke> allJokes = new ArrayList<Joke>();
        Cursor cr = database.query(JOKES_TABLE, null, null, null, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                int id = cr.getInt(cr.getColumnIndex(ID_FIELD));
                String title = cr.getString(cr.getColumnIndex(TITLE_FIELD));
                String joke = cr.getString(cr.getColumnIndex(JOKE_FIELD));
                String answer = cr.getString(cr.getColumnIndex(ANSWER_FIELD));
                String category = cr.getString(cr.getColumnIndex(CATEGORY_FIELD));

                Joke aJoke = new Joke(id, title, joke, answer, category);

                allJokes.add(aJoke);
                cr.moveToNext();
            }
        }
        cr.close();
        return allJokes;
    }

    public ArrayList<Joke> getAllJokeByCategory(String cat) {
        ArrayList<Joke> allJokes = new ArrayList<Joke>();
        Cursor cr = database.query(JOKES_TABLE, null, "category=?", new String[]{cat}, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                int id = cr.getInt(cr.getColumnIndex(ID_FIELD));
                String title = cr.getString(cr.getColumnIndex(TITLE_FIELD));
                String joke = cr.getString(cr.getColumnIndex(JOKE_FIELD));
                String answer = cr.getString(cr.getColumnIndex(ANSWER_FIELD));
                String category = cr.getString(cr.getColumnIndex(CATEGORY_FIELD));

                Joke aJoke = new Joke(id, title, joke, answer, category);

                allJokes.add(aJoke);
                cr.moveToNext();
            }
        }
        cr.close();
        return allJokes;
    }

    public String[] getAllCategory() {
        // Distinct categories in ascending order; the array is sized to the row count, so a table
        // with no jokes yields an empty array.
        Cursor cr = database.rawQuery("SELECT DISTINCT category FROM jokes_list ORDER BY category ASC", null);
        String[] catList = new String[cr.getCount()];
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            for (int i = 0; i < cr.getCount(); i++) {
                String category = cr.getString(cr.getColumnIndex(CATEGORY_FIELD));

                catList[i] = category;

                cr.moveToNext();
            }
        }
        cr.close();
        return catList;
    }

    @Override
    public synchronized void close() {
        // Closes the held connection before the helper's own close.
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the getReadableDatabase call in copyDatabase creates a fresh file; the asset
        // copy then overwrites that file.
        db.execSQL(EMPLOYEE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only shows toasts: "Ok" when the version rises and "Ok 1" always. No schema change
        // happens here; a new DB_VERSION is handled by createDatabase replacing the file.
        if (newVersion > oldVersion) {
            Toast.makeText(context, "Ok", Toast.LENGTH_LONG).show();
        }
        Toast.makeText(context, "Ok 1", Toast.LENGTH_LONG).show();
    }

}
