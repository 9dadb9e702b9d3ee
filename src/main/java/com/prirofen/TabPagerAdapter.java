/*
 * Supplies the eight plan pages of a tabbed ViewPager, each a BrowsePlanList fragment told which
 * plan category to show through its "plans" argument. Positions map in order to full, talktime,
 * 2g, 3g, Local, STD, ISD and other, so index 3 gives a fragment with plans set to "3g".
 */
package com.prirofen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int index) {

        BrowsePlanList fragment = new BrowsePlanList();
        Bundle args = new Bundle();

        // The cases must cover 0 to getCount() - 1; an index without a case returns a fragment
        // with no arguments.
        switch (index) {
            case 0:
                args.putString("plans", "full");
                fragment.setArguments(args);
                break;
            case 1:
                args.putString("plans", "talktime");
                fragment.setArguments(args);
                break;
            case 2:
                args.putString("plans", "2g");
                fragment.setArguments(args);
                break;
            case 3:
                args.putString("plans", "3g");
                fragment.setArguments(args);
                break;
            case 4:
                args.putString("plans", "Local");
                fragment.setArguments(args);
                break;
            case 5:
                args.putString("plans", "STD");
                fragment.setArguments(args);
                break;
            case 6:
                args.putString("plans", "ISD");
                fragment.setArguments(args);
                break;
            case 7:
                args.putString("plans", "other");
                fragment.setArguments(args);
                break;

        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object){
        // Reports every page as changed, so notifyDataSetChanged makes the ViewPager drop and
        // re-add all its pages instead of keeping them.
        return POSITION_NONE;
    }
    @Override
    public int getCount() {
        // Has to match the number of switch cases above.
        return 8;
    }
}
