package org.torteren.lookup.reverse_phone_lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        MainActivity.currentPage = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A page's own view: ids such as adView stand on several pages. */
    static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    static int currentItem(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem();
    }

    @Test
    public void startsOnTheSplashWithTheToolbarHidden() {
        MainActivity activity = start();

        assertTrue(FacebookSdk.isInitialized());
        assertEquals(0, currentItem(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.start).getVisibility());
    }
}
