/*
 * Holds the shared Robolectric helpers that the page tests in this package use, plus the
 * navigation tests for MainActivity's pager. create resets process-wide state left by earlier
 * tests and builds the activity. launch and start add settle, which drains the AsyncTask serial
 * executor and the main looper so that loaded data is in place. goTo, click and page reach a page
 * through the fragment found under its switcher tag, and offline and setRating change the
 * connectivity and the rating flag that the flow branches on. The tests trace the page order:
 * splash 0, suggested apps 1, rating 2, phone search 3, thanks 7.
 */
package org.torteren.lookup.reverse_phone_lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity without waiting for its background work. */
    static ActivityController<MainActivity> create() throws Exception {
        // LocalBroadcastManager keeps one instance, with an earlier test's context and receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // setAccessible is needed because mInstance is private. Passing null as the target works
        // because the field is static, and a null value makes the next getInstance build a fresh
        // manager.
        instance.setAccessible(true);
        instance.set(null, null);
        // currentPage is static, so it survives from one test to the next in the same JVM.
        // Resetting it to 0 matches the splash page the pager starts on.
        MainActivity.currentPage = 0;
        // setup runs create, start, postCreate, resume and visible, so fragments and views exist
        // on return, but background loads may still be running.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> controller = create();
        settle();
        return controller;
    }

    static MainActivity start() throws Exception {
        return launch().get();
    }

    /** Waits for the AsyncTask work started so far (data and list loads), then idles the main looper. */
    static void settle() throws Exception {
        // An empty task queued on SERIAL_EXECUTOR can only run after every task queued before it,
        // because that executor runs tasks one at a time in order. get blocks until then.
        FutureTask<Void> done = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        // AsyncTask delivers onPostExecute through the main looper, so idling afterwards applies
        // the loaded results.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment fragment(MainActivity activity, int position) {
        // The tag follows the pattern the support FragmentPagerAdapter gives its fragments.
        // findFragmentByTag returns null for a position whose fragment has not been created yet.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** A page's own view: ids such as adView stand on several pages. */
    static View page(MainActivity activity, int position) {
        return fragment(activity, position).getView();
    }

    static int currentItem(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
    }

    /** Puts the pager on a page as MainActivity does after a move. */
    static void goTo(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position, false);
        // With smoothScroll false the page changes without animation, so one idle is enough to
        // settle it.
        MainActivity.currentPage = position;
        idle();
    }

    static void click(MainActivity activity, int position, int id) {
        // The id is looked up inside that page's own view rather than the activity, and idle then
        // runs whatever the click posted.
        page(activity, position).findViewById(id).performClick();
        idle();
    }

    static void offline(Context context) {
        // With no active network info the device reads as offline, which the offline tests below
        // rely on.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void setRating(Context context, boolean rating) {
        // commit writes synchronously, so the flag is stored before the next click reads it.
        context.getSharedPreferences("org.serfeo.android.prank_application.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("org.serfeo.android.prank_application.PREFERENCES_RATING", rating).commit();
    }

    @Test
    public void startsOnTheSplashWithTheToolbarHidden() throws Exception {
        MainActivity activity = start();

        // Starting must have initialised the Facebook SDK before any page is used.
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(0, currentItem(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.start).getVisibility());
    }

    @Test
    public void splashStartLeadsToTheSuggestedApps() throws Exception {
        MainActivity activity = start();

        click(activity, 0, R.id.start);

        assertEquals(1, currentItem(activity));
        // Leaving the splash shows the toolbar that was hidden on page 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void splashStartWithoutNetworkShowsTheDialog() throws Exception {
        MainActivity activity = start();
        // Going offline only after start lets the initial loads succeed, so the dialog can only
        // come from the tap.
        offline(activity);

        click(activity, 0, R.id.start);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.internet_connection_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, currentItem(activity));
    }

    @Test
    public void suggestedAppsNextSkipsTheRatingPageUnlessTheFlagIsSet() throws Exception {
        MainActivity activity = start();
        // With the flag false, next on page 1 jumps from 1 straight to 3. With it true, next goes
        // to page 2.
        setRating(activity, false);
        goTo(activity, 1);
        click(activity, 1, R.id.suggested_app_next);
        assertEquals(3, currentItem(activity));

        setRating(activity, true);
        goTo(activity, 1);
        click(activity, 1, R.id.suggested_app_next);
        assertEquals(2, currentItem(activity));
    }

    @Test
    public void suggestedAppsNextMovesOnWhenNoAdCanLoad() throws Exception {
        MainActivity activity = start();
        offline(activity);
        setRating(activity, false);
        // The first tap shows the ad loaded at start; the one requested after it fails.
        goTo(activity, 1);
        click(activity, 1, R.id.suggested_app_next);
        goTo(activity, 1);

        click(activity, 1, R.id.suggested_app_next);

        // Even though the second ad fails to load, the tap must still reach page 3.
        assertEquals(3, currentItem(activity));
    }

    @Test
    public void ratingNextLeadsToThePhoneSearch() throws Exception {
        MainActivity activity = start();
        goTo(activity, 2);

        click(activity, 2, R.id.rating_screen_next_button);

        assertEquals(3, currentItem(activity));
    }

    @Test
    public void ratingStarsOpenTheStoreAndComingBackMovesOn() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        setRating(activity, true);
        goTo(activity, 2);

        click(activity, 2, R.id.rating_five_stars);
        // Robolectric records started activities instead of launching them; this reads back the
        // intent the star tap sent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.google_play_uri), store.getDataString());
        // Opening the store leaves the pager where it is; the move happens only on coming back.
        assertEquals(2, currentItem(activity));

        // pause then resume acts as the return from the store, and idle runs the move that resume
        // triggers.
        controller.pause().resume();
        idle();
        assertEquals(3, currentItem(activity));
    }

    @Test
    public void backFromThePhoneSearchReturnsByTheRatingFlag() throws Exception {
        MainActivity activity = start();
        setRating(activity, false);
        goTo(activity, 3);
        // Back from page 3 returns to 1 or 2, decided by the same flag that the forward path uses.
        activity.onBackPressed();
        assertEquals(1, currentItem(activity));

        setRating(activity, true);
        goTo(activity, 3);
        activity.onBackPressed();
        assertEquals(2, currentItem(activity));
    }

    @Test
    public void exitAsksAndYesFinishes() throws Exception {
        MainActivity activity = start();
        goTo(activity, 7);

        click(activity, 7, R.id.exit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog. The second tap shows a new dialog, whose
        // positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        click(activity, 7, R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheThanksPageShowsTheAdThenTheExitDialog() throws Exception {
        MainActivity activity = start();
        goTo(activity, 7);

        activity.onBackPressed();
        idle();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Back on page 7 must end with the exit dialog showing, while the pager stays on page 7.
        assertEquals(7, currentItem(activity));
    }

    @Test
    public void backOnTheThanksPageShowsTheExitDialogWhenNoAdCanLoad() throws Exception {
        MainActivity activity = start();
        offline(activity);
        goTo(activity, 7);
        click(activity, 7, R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // The ad requested after the cancel has failed already.
        activity.onBackPressed();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Back while the next request is still loading waits for its failure.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // No idle comes between the cancel and the back press, so back arrives while the new
        // request is still pending.
        activity.onBackPressed();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
