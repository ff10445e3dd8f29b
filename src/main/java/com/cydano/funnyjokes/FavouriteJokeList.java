/*
 * Shows the favourite jokes of one category, one at a time, with the same previous/next, swipe,
 * copy, share, answer and remove actions as the all-favourites screen. The category arrives as the
 * "category" intent extra and serves both as the toolbar title and as the filter for every
 * favourites query, including the re-query after a delete. joke_index and the cached joke_id,
 * joke_content and joke_answer fields tie the drawing methods to the actions. The interstitial ad
 * is driven by navigation here: a static counter grows with each successful step and triggers an
 * ad request on every 15th. Going back reopens JokeList with the same category.
 */
package com.cydano.funnyjokes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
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

public class FavouriteJokeList extends AppCompatActivity {

    private int joke_index = 0;
    private int joke_id = 0;
    /**
     * Category taken from the intent; getStringExtra gives null when the extra is absent. The same
     * value is passed back to JokeList on exit.
     */
    String catName;
    LinearLayout joke_layout;
    TextView tv_joke_content,tv_joke_title;
    Button btn_show_answer;
    ImageView btn_favourite;

    DB_Manager dbManager;
    ArrayList<Joke> jokeList;
    private String joke_content = "";
    private String joke_answer = "";
    private Swipe swipe;

    /**
     * Static, so the count is shared by all instances and survives closing and reopening this
     * screen within the same process. It counts steps, not distinct jokes.
     */
    private static int totalJokeView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_joke_list);

        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The category name doubles as the toolbar title.
        catName = getIntent().getStringExtra("category");
        getSupportActionBar().setTitle(catName);

        joke_layout         = findViewById(R.id.joke_layout);
        tv_joke_content     = findViewById(R.id.tv_joke_content);
        tv_joke_title       = findViewById(R.id.tv_joke_title);
        btn_favourite         = findViewById(R.id.btn_favourite);
        btn_show_answer     = findViewById(R.id.btn_show_answer);

        dbManager = DB_Manager.getInstance(this);


        // Only favourites of this category are loaded; the list is re-read only after a successful
        // delete.
        jokeList = dbManager.getFavouriteJokeByCategory(catName);

        // With no favourites in this category a placeholder message replaces the joke, and the
        // answer button is made INVISIBLE (keeping its space).
        if(jokeList.size()>0){
            initSMS();
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_selected);
        }else{
            tv_joke_content.setText("Favourite list is empty!");
            btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);
            tv_joke_title.setVisibility(View.GONE);
            btn_show_answer.setVisibility(View.INVISIBLE);
        }

        // Unlike the all-favourites screen, no interstitial is requested on creation; it depends
        // only on the step counter.
        showBannerAds();

        swipe = new Swipe();
        // A left swipe calls goRight (next joke) and a right swipe calls goLeft (previous). Each
        // successful swipe also counts toward the interstitial.
        swipe.addListener(new SwipeListener()
        {

            @Override public void onSwipingLeft(final MotionEvent event) {
            }

            @Override public void onSwipedLeft(final MotionEvent event) {
                goRight();

            }

            @Override public void onSwipingRight(final MotionEvent event) {
            }

            @Override public void onSwipedRight(final MotionEvent event) {
                goLeft();
            }

            @Override public void onSwipingUp(final MotionEvent event) {
            }

            @Override public void onSwipedUp(final MotionEvent event) {
            }

            @Override public void onSwipingDown(final MotionEvent event) {
            }

            @Override public void onSwipedDown(final MotionEvent event) {
            }
        });
    }

    /**
     * Each touch event is passed to the swipe detector first and then handled normally, so taps on
     * buttons still work.
     */
    @Override public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        swipe.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Draws the joke at joke_index and caches its id, text and answer; the list must be non-empty,
     * since get would throw on an empty one.
     */
    public void initSMS(){

        final Joke joke = jokeList.get(joke_index);
        tv_joke_content.setText(joke.getJoke());
        // "0" marks a joke without title / answer
        if(joke.getTitle().equals("0")){
            tv_joke_title.setVisibility(View.GONE);
        }else{
            tv_joke_title.setVisibility(View.VISIBLE);
            tv_joke_title.setText(joke.getTitle());
        }
        if(joke.getAnswer().equals("0")){
            btn_show_answer.setVisibility(View.GONE);
        }else{
            btn_show_answer.setVisibility(View.VISIBLE);
        }

        joke_id      = joke.getId();
        joke_content = joke.getJoke();
        joke_answer  = joke.getAnswer();

    }

    /**
     * Uses the answer cached by the last drawing method.
     */
    public void showAnswer(View view){
        Snackbar.make(view, joke_answer, Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * goLeft returns true only for an empty list, which is the only case that shows the message.
     */
    public void gotoPrevious(View view){
        boolean isEmpty = goLeft();
        if(isEmpty)
            Snackbar.make(view, "Favourite list is empty!", Snackbar.LENGTH_SHORT)
                    .show();
    }

    /**
     * Copies the trimmed text of the shown joke to the clipboard under the label "clipdata" and
     * confirms with a toast.
     */
    public void copyClip(View view){
        if(jokeList.size()>0){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("clipdata", joke_content.trim());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), R.string.clip_sms, Toast.LENGTH_SHORT).show();
        }else{
            Snackbar.make(view, "Favourite list is empty!", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Hands the untrimmed joke text to any app that accepts an ACTION_SEND intent of type
     * text/plain.
     */
    public void shareThis(View view){
        if(jokeList.size()>0){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, joke_content);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }else{
            Snackbar.make(view, "Favourite list is empty!", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    public void gotoNext(View view){
        boolean isEmpty = goRight();
        if(isEmpty)
        Snackbar.make(view, "Favourite list is empty!", Snackbar.LENGTH_SHORT)
                .show();

    }

    /**
     * Steps back with wrap-around, e.g. with 4 jokes, index 0 becomes 3. It then draws the joke,
     * counts the step and may request an interstitial.
     */
    public boolean goLeft() {
        boolean isEmpty = false;
        if(jokeList.size()>0) {
            if (joke_index == 0) {
                joke_index = jokeList.size() - 1;
            } else {
                joke_index -= 1;
            }

            final Joke joke = jokeList.get(joke_index);

            tv_joke_content.setText(joke.getJoke());
            if (joke.getTitle().equals("0")) {
                tv_joke_title.setVisibility(View.GONE);
            } else {
                tv_joke_title.setVisibility(View.VISIBLE);
                tv_joke_title.setText(joke.getTitle());
            }
            if (joke.getAnswer().equals("0")) {
                btn_show_answer.setVisibility(View.GONE);
            } else {
                btn_show_answer.setVisibility(View.VISIBLE);
            }

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
            tv_joke_content.setAnimation(animation);

            joke_id = joke.getId();
            joke_content = joke.getJoke();
            joke_answer = joke.getAnswer();

            // The counter is incremented before the check, so the first ad comes on the 15th step
            // (count 15), not on the first.
            totalJokeView++;
            showInterstitialAds();
        }else{
            isEmpty = true;
        }

        return isEmpty;
    }

    /**
     * Steps forward with wrap-around, e.g. with 4 jokes, index 3 becomes 0 because 3+1 >= 4. It
     * returns true only if the list was empty.
     */
    public boolean goRight() {
        boolean isEmpty = false;
        if(jokeList.size()>0) {
            if ((joke_index + 1) >= jokeList.size()) {
                joke_index = 0;
            } else {
                joke_index += 1;
            }

            final Joke joke = jokeList.get(joke_index);
            tv_joke_content.setText(joke.getJoke());
            if (joke.getTitle().equals("0")) {
                tv_joke_title.setVisibility(View.GONE);
            } else {
                tv_joke_title.setVisibility(View.VISIBLE);
                tv_joke_title.setText(joke.getTitle());
            }
            if (joke.getAnswer().equals("0")) {
                btn_show_answer.setVisibility(View.GONE);
            } else {
                btn_show_answer.setVisibility(View.VISIBLE);
            }

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
            tv_joke_content.setAnimation(animation);

            joke_id = joke.getId();
            joke_content = joke.getJoke();
            joke_answer = joke.getAnswer();

            // Counts forward steps the same way as backward ones, so mixing directions still
            // reaches 15, 30 and so on.
            totalJokeView++;
            showInterstitialAds();

        }else{
            isEmpty = true;
        }

        return isEmpty;
    }

    public void deleteFavourite(View view){
        if(jokeList.size()>0) {
            // Deletes by the cached id of the shown joke; a false result leaves the screen
            // untouched with no message.
            boolean removed = dbManager.deleteJoke(String.valueOf(joke_id));
            if (removed) {
                Snackbar.make(view, "Removed from favourite", Snackbar.LENGTH_SHORT)
                        .show();

                // The re-query is filtered by the same category, so the new list is one shorter
                // than before.
                jokeList = dbManager.getFavouriteJokeByCategory(catName);
                if (jokeList.size() > 0) {
                    Joke joke;
                    // Shows the joke that came before the deleted one. With 3 jokes and index 2
                    // deleted, the index becomes 1 in the new 2-item list. Deleting at index 0
                    // keeps index 0, which now holds the next joke.
                    if (joke_index == 0) {
                        joke = jokeList.get(joke_index);
                    } else {
                        joke_index -= 1;
                        joke = jokeList.get(joke_index);
                    }

                    tv_joke_content.setText(joke.getJoke());
                    if (joke.getTitle().equals("0")) {
                        tv_joke_title.setVisibility(View.GONE);
                    } else {
                        tv_joke_title.setVisibility(View.VISIBLE);
                        tv_joke_title.setText(joke.getTitle());
                    }
                    if (joke.getAnswer().equals("0")) {
                        btn_show_answer.setVisibility(View.GONE);
                    } else {
                        btn_show_answer.setVisibility(View.VISIBLE);
                    }

                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
                    // A second instance is loaded so the layout and the answer button animate
                    // independently.
                    Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
                    joke_layout.setAnimation(animation);
                    btn_show_answer.setAnimation(animation1);

                    joke_id = joke.getId();
                    joke_content = joke.getJoke();
                    joke_answer = joke.getAnswer();
                } else {
                    // The category has no favourites left, so later actions fall into their
                    // empty-list branches.
                    tv_joke_content.setText("Favourite list is empty!");
                    tv_joke_title.setVisibility(View.GONE);
                    btn_show_answer.setVisibility(View.GONE);
                    btn_favourite.setBackgroundResource(R.drawable.icon_favourite_n);

                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in);
                    tv_joke_content.setAnimation(animation);
                }
            }
        }else{
            Snackbar.make(view, "Favourite list is empty!", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Loads the banner and, once an ad arrives, pads the content view at the bottom by the
     * banner's height so nothing sits beneath it.
     */
    public void showBannerAds(){

        final LinearLayout layout = findViewById(R.id.contentView);
        final AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdOpened(){
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                // keep content clear of the banner
                layout.setPadding(0,0,0, mAdView.getHeight());
            }

            @Override
            public void onAdClosed(){
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication(){
                super.onAdLeftApplication();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens JokeList for the same category, because this screen was opened with that
        // category.
        startActivity(new Intent(this,JokeList.class).putExtra("category",catName));
        overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses onBackPressed, so it also reopens JokeList and plays the slide-down
        // transition.
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests a fresh interstitial only when the shared counter is a multiple of 15, e.g. at
     * counts 15 and 30 but not 16. The ad is shown from onAdLoaded as soon as it arrives, and
     * other counts do nothing.
     */
    public void showInterstitialAds(){

        // show an interstitial every 15 viewed jokes
        if(totalJokeView%15==0) {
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
    }

}
