/*
 * Supplies a fixed set of nine pages to a view pager, each a new BrowsePlanListFragment. A Bundle
 * tells each fragment which plan category it covers. Reporting POSITION_NONE makes the pager
 * rebuild its pages on every data change.
 */
package com.prirofen.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirofen.browsPlan.BrowsePlanListFragment;

public class BrowsePlanTabPager extends FragmentPagerAdapter {

	public BrowsePlanTabPager(FragmentManager fm) {
		super(fm);
	}

	/**
	 * @return the number of pages to display
	 */
	@Override
	public int getCount() {
		// Must stay in step with the switch cases in getItem, which cover positions 0 to 8.
		return 9;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE forces the pager to drop and recreate its fragments when
		// notifyDataSetChanged is called.
		return POSITION_NONE;
	}

	/**
	 * @return the named Fragment
	 */
	@Override
	public Fragment getItem(int position) {
		BrowsePlanListFragment mBrowsePlanListFragment = new BrowsePlanListFragment();
		Bundle args = new Bundle();
		// The position picks the category string stored under the "plans" key; position 4, for
		// example, gives "RATECUTTER".
		switch (position) {
		case 0:
			args.putString("plans", "full");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 1:
			args.putString("plans", "top");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 2:
			args.putString("plans", "2g");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 3:
			args.putString("plans", "3g");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 4:
			args.putString("plans", "RATECUTTER");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 5:
			args.putString("plans", "SMS");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 6:
			args.putString("plans", "Romaing");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 7:
			args.putString("plans", "COMBO");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		case 8:
			args.putString("plans", "FRC");
			mBrowsePlanListFragment.setArguments(args);
			return mBrowsePlanListFragment;
		}
		// A position outside 0 to 8 returns a fragment with no arguments set.
		return mBrowsePlanListFragment;
	}
}
