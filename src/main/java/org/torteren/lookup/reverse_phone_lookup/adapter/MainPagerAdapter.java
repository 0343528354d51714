/*
 * Maps the nine page positions of a FragmentPagerAdapter to new page fragments in a fixed order:
 * splash, suggested apps, rating, phone entry, search results, map details, email, thanks and web
 * view. getCount fixes the count at nine, so the pager asks getItem only for positions 0 to 8, and
 * the default branch returns null for any other position. Every page is held as a BaseAdFragment.
 */
package org.torteren.lookup.reverse_phone_lookup.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import org.torteren.lookup.reverse_phone_lookup.fragment.BaseAdFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.EmailFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.MapDetailsFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.PhoneFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.RatingFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.SearchResultsFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.SplashFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.SuggestedApplicationsFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.ThanksFragment;
import org.torteren.lookup.reverse_phone_lookup.fragment.WebViewFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Each call builds a fresh fragment. FragmentPagerAdapter keeps created pages in the
     * FragmentManager given to the constructor, so getItem is not called again for a position
     * whose fragment it still holds.
     */
    @Override
    public Fragment getItem(int position) {
        BaseAdFragment result = null;
        switch (position) {
            case 0:
                result = new SplashFragment();
                break;
            case 1:
                result = new SuggestedApplicationsFragment();
                break;
            case 2:
                result = new RatingFragment();
                break;
            case 3:
                result = new PhoneFragment();
                break;
            case 4:
                result = new SearchResultsFragment();
                break;
            case 5:
                result = new MapDetailsFragment();
                break;
            case 6:
                result = new EmailFragment();
                break;
            case 7:
                result = new ThanksFragment();
                break;
            case 8:
                result = new WebViewFragment();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        // Must equal the highest case in getItem plus one: 8 + 1 = 9.
        return 9;
    }
}
