package org.torteren.lookup.reverse_phone_lookup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: builds MainActivity as the manifest declares it, App included, on Robolectric, and
 * prints the page shown and its texts. Run it with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // setup drives create, start, resume and visible, with the App class from the manifest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the page changes posted during start, so the page read next is the one
        // really shown.
        shadowOf(Looper.getMainLooper()).idle();
        int position = MainActivityTest.currentItem(activity);
        Fragment page = MainActivityTest.fragment(activity, position);
        System.out.println("Page " + position + ": " + page.getClass().getSimpleName());
        print(page.getView());
    }

    /**
     * This walks the views depth first in child order and prints only TextView texts. Other leaf
     * views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
