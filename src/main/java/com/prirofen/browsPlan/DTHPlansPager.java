/*
 * Pager adapter for the two DTH tabs, each a BrowsePlanListFragment whose "plans" argument tells
 * it which list to show. getItem builds a fresh fragment for each position: 0 gives "Add-On Pack"
 * and 1 gives "Plans". getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
 * pager discard its existing pages and rebuild them.
 */
package com.prirofen.browsPlan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DTHPlansPager extends FragmentPagerAdapter {

    public DTHPlansPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new BrowsePlanListFragment();
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                args.putString("plans", "Add-On Pack");
                fragment.setArguments(args);
                break;
            case 1:
                args.putString("plans", "Plans");
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
