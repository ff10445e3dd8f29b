/*
 * Shows the jokes of one category, taken from the launching intent's "category" extra, one at a
 * time; they are loaded once from DB_Manager into a list in onCreate. An index into that list
 * moves forward or back with wraparound, driven by buttons and by horizontal swipes fed in through
 * dispatchTouchEvent. Each move refreshes the views and copies the shown joke's fields into fields
 * that the copy, share, answer and favourite actions read. A static view counter, shared by every
 * instance in the process, triggers an interstitial ad on each fifteenth view reached by
 * navigation, and a banner ad is loaded at start.
 */
package com.cydano.funnyjokes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydano.funnyjokes.dataObject.Joke;
import com.cydano.funnyjokes.database.DB_Manager;
import com.github.pwittchen.swipe.library.Swipe;
import com.github.pwittchen.swipe.library.SwipeListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class JokeList extends AppCompatActivity {

    Toolbar toolbar;

    DB_Manager dbManager;

    String catName;

    LinearLayout joke_layout;

    TextView tv_joke_content, tv_joke_title;

    ImageView btn_favourite;

    Button btn_show_answer;

    /**
     * Filled once in onCreate and never replaced; every display method indexes into it, so it must
     * hold at least one joke.
     */
    ArrayList<Joke> jokeList;

    /**
     * Position of the shown joke in jokeList, kept within 0..size-1 by the wraparound in goLeft
     * and goRight.
     */
    private int joke_index = 0;

    /**
     * joke_id through joke_category mirror the shown joke so the click handlers need not look it
     * up again; each display path rewrites all five together.
     */
    private int joke_id = 0;

    private String joke_content = "";

    private String joke_title = "";

    private String joke_answer = "";

    private String joke_category = "";

    /**
     * Static, so the count survives across instances of this activity and grows on every joke
     * displayed, including the first one shown by initSMS.
     */
    private static int totalJokeView = 0;

    private Swipe swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke_list);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply this extra: the next step calls toUpperCase on it, and
        // getAllJokeByCategory filters on it unchanged, since the upper-casing only affects the
        // toolbar title.
        catName = getIntent().getStringExtra("category");

        getSupportActionBar().setTitle(catName.toUpperCase());

        joke_layout = findViewById(R.id.joke_layout);

        tv_joke_content = findViewById(R.id.tv_joke_content);

        tv_joke_title = findViewById(R.id.tv_joke_title);

        btn_favourite = findViewById(R.id.btn_favourite);

        btn_show_answer = findViewById(R.id.btn_show_answer);

        dbManager = DB_Manager.getInstance(this);

        jokeList = dbManager.getAllJokeByCategory(catName);

        // Must come after jokeList and dbManager are set because it reads both; it shows index 0
        // with no animation and no ad check.
        initSMS();

        showBannerAds();

        swipe = new Swipe();
        // A leftward swipe advances to the next joke and a rightward swipe goes back; vertical
        // swipes and in-progress swipes do nothing.
        swipe.addListener(new SwipeListener() {
            @Override
            public void onSwipingLeft(MotionEvent event) {

            }

            @Override
            public void onSwipedLeft(MotionEvent event) {
                goRight();
            }

            @Override
            public void onSwipingRight(MotionEvent event) {

            }

            @Override
            public void onSwipedRight(MotionEvent event) {
                goLeft();
            }

            @Override
            public void onSwipingUp(MotionEvent event) {

            }

            @Override
            public void onSwipedUp(MotionEvent event) {

            }

            @Override
            public void onSwipingDown(MotionEvent event) {

            }

            @Override
            public void onSwipedDown(MotionEvent event) {

            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe detector sees every touch first, and the event is still passed on so buttons
        // and other views keep receiving taps.
        swipe.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void initSMS() {
        // Throws if the category has no jokes. A title or answer equal to the string "0" marks it
        // as absent, so the matching view is hidden.
        Joke aJoke = jokeList.get(joke_index);
        tv_joke_content.setText(aJoke.getJoke());
        if (aJoke.getTitle().equals("0")) {
            tv_joke_title.setVisibility(View.GONE);
        } else {
            tv_joke_title.setVisibility(View.VISIBLE);
            tv_joke_title.setText(aJoke.getTitle());
        }
        if (aJoke.getAnswer().equals("0")) {
            btn_show_answer.setVisibility(View.GONE);
        } else {
            btn_show_answer.setVisibility(View.VISIBLE);
        }
        joke_id = aJoke.getId();
        joke_title = aJoke.getTitle();
        joke_content = aJoke.getJoke();
        joke_answer = aJoke.getAnswer();
        joke_category = aJoke.getCategory();
        // The favourite icon reflects whether this joke id already has a row in the favourites
        // table.
        if (dbManager.isFound(String.valueOf(joke_id))) {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_selected);
        } else {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);
        }
        ++totalJokeView;
    }

    public void showAnswer(View view) {
        // Reads joke_answer as set by the last display step; the button is hidden whenever that
        // value is "0".
        Snackbar.make(view, joke_answer, Snackbar.LENGTH_LONG).show();
    }

    public void gotoPrevious(View view) {
        goLeft();
    }

    public void copyClip(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the joke body is copied, with surrounding whitespace trimmed; the title and answer
        // are left out.
        ClipData clip = ClipData.newPlainText("clipdata", joke_content.trim());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplicationContext(), R.string.clip_sms, Toast.LENGTH_SHORT).show();
    }

    public void addFavourite(View view) {
        // Toggles: an existing favourite is deleted, otherwise this copy of the shown joke is
        // inserted, and the icon changes only when the database call reports success.
        Joke addedJoke = new Joke(joke_id, joke_title, joke_content, joke_answer, joke_category);
        if (dbManager.isFound(String.valueOf(joke_id))) {
            if (dbManager.deleteJoke(String.valueOf(joke_id))) {
                Snackbar.make(view, "Removed from favourite list", Snackbar.LENGTH_SHORT).show();
                btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);
            }
        } else {
            if (dbManager.insertSelectedJoke(addedJoke)) {
                Snackbar.make(view, "Added to favourite list", Snackbar.LENGTH_SHORT).show();
                btn_favourite.setBackgroundResource(R.drawable.icon_favourite_selected);
            }
        }
    }

    public void shareThis(View view) {
        // Sends the untrimmed joke body as plain text to whichever share target the user picks.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, joke_content);
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    public void gotoNext(View view) {

        goRight();
    }

    public void goLeft() {
        // Wraps backwards: with five jokes, index 0 becomes 4.
        if (joke_index == 0) {
            joke_index = jokeList.size() - 1;
        } else {
            joke_index--;
        }

        Joke aJoke = jokeList.get(joke_index);

        tv_joke_content.setText(aJoke.getJoke());

        if (aJoke.getTitle().equals("0")) {
            tv_joke_title.setVisibility(View.GONE);
        } else {
            tv_joke_title.setVisibility(View.VISIBLE);
            tv_joke_title.setText(aJoke.getTitle());
        }

        if (aJoke.getAnswer().equals("0")) {
            btn_show_answer.setVisibility(View.GONE);
        } else {
            btn_show_answer.setVisibility(View.VISIBLE);
        }

        // Uses push_right_in here, while goRight uses push_left_in, so the entry animation depends
        // on the direction of travel.
        tv_joke_content.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));

        joke_id = aJoke.getId();
        joke_title = aJoke.getTitle();
        joke_content = aJoke.getJoke();
        joke_answer = aJoke.getAnswer();
        joke_category = aJoke.getCategory();
        // Here and in goRight, the favourite button stays enabled, so a favourite can be removed.
        if (dbManager.isFound(String.valueOf(joke_id))) {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_selected);
            btn_favourite.setEnabled(true);
        } else {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);
            btn_favourite.setEnabled(true);
        }
        // Incremented before showInterAds checks it, so the check counts the view that just
        // happened.
        ++totalJokeView;
        showInterAds();
    }

    /**
     * Same steps as goLeft except for the index direction and the animation resource.
     */
    public void goRight() {
        // Wraps forwards: with five jokes, index 4 becomes 0.
        if ((joke_index + 1) == jokeList.size()) {
            joke_index = 0;
        } else {
            joke_index++;
        }

        Joke aJoke = jokeList.get(joke_index);

        tv_joke_content.setText(aJoke.getJoke());

        if (aJoke.getTitle().equals("0")) {
            tv_joke_title.setVisibility(View.GONE);
        } else {
            tv_joke_title.setVisibility(View.VISIBLE);
            tv_joke_title.setText(aJoke.getTitle());
        }

        if (aJoke.getAnswer().equals("0")) {
            btn_show_answer.setVisibility(View.GONE);
        } else {
            btn_show_answer.setVisibility(View.VISIBLE);
        }

        tv_joke_content.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));

        joke_id = aJoke.getId();
        joke_title = aJoke.getTitle();
        joke_content = aJoke.getJoke();
        joke_answer = aJoke.getAnswer();
        joke_category = aJoke.getCategory();
        if (dbManager.isFound(String.valueOf(joke_id))) {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_selected);
            btn_favourite.setEnabled(true);
        } else {
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);
            btn_favourite.setEnabled(true);
        }
        ++totalJokeView;
        showInterAds();
    }

    private void showInterAds() {
        // Fires on multiples of 15: the first joke makes the counter 1, so the fourteenth
        // navigation brings it to 15 and shows an ad; because the counter is static, views from
        // earlier visits to this screen count too.
        if (totalJokeView % 15 == 0) {
            showInterstitialAds();
        }
    }

    public void showBannerAds() {
        final LinearLayout layout = findViewById(R.id.contentView);
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once the banner has loaded, the content gets bottom padding equal to the
                // banner's height so the banner does not cover it; if loading fails, no padding is
                // added.
                layout.setPadding(0, 0, 0, mAdView.getHeight());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the closing animation pair after the default back handling, and finish is then
        // called explicitly.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void showInterstitialAds() {
        // A new interstitial is created and requested on every trigger, and it is shown as soon as
        // it finishes loading.
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_joke_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_favourite) {
            // Opens the favourites screen for the same category and finishes this one, so pressing
            // back there does not return here.
            startActivity(new Intent(this, FavouriteJokeList.class).putExtra("category", catName));
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            finish();
            return true;
        }

        if (id == android.R.id.home) {
            // The up arrow behaves like the back button, transition included; the call then still
            // falls through to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
