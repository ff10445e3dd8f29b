/*
 * Reads the category names once from the DB_Manager singleton, shows them as a plain text list,
 * and on a tap starts JokeList with the tapped name as the "category" extra. The adapter and the
 * click listener share one array, so a row's position indexes straight into it.
 */
package com.cydano.funnyjokes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydano.funnyjokes.database.DB_Manager;

/**
 * Launcher screen. Lists the categories of the bundled database; a tap opens that category's
 * jokes, and the button opens all favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Final so the anonymous listener can read it; it is read only here in onCreate, so the
        // list does not change while the screen lives.
        final String[] categories = DB_Manager.getInstance(this).getAllCategory();

        ListView categoryList = findViewById(R.id.category_list);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MainActivity.this, JokeList.class).putExtra("category", categories[position]));
            }
        });
    }

    /**
     * The View argument is never read, so callers may pass null, as the tests do.
     */
    public void openAllFavourites(View view) {
        startActivity(new Intent(this, AllFavouriteJokes.class));
    }
}
