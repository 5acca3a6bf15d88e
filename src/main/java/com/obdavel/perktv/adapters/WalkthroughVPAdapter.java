/*
 * Supplies three walkthrough pages to a ViewPager, each a new WalkthroughFragment told its page
 * number through the "VPAGER_POSITION" argument. getItem records each fragment it creates in a
 * SparseArray and destroyItem removes it. getWalkthroughFragment can therefore return only pages
 * the adapter currently holds, and gives null for any other page.
 */
package com.obdavel.perktv.adapters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obdavel.perktv.fragments.WalkthroughFragment;

public class WalkthroughVPAdapter extends FragmentStatePagerAdapter {


    /**
     * Holds the fragments made by getItem, keyed by page position, until destroyItem drops them.
     */
    private SparseArray<Fragment> mSparseArray;
    private final int NUM_OF_SCREENS = 3;

    public WalkthroughVPAdapter(FragmentManager fm) {
        super(fm);

        mSparseArray = new SparseArray<Fragment>();

    }

    @NonNull
    @Override
    public CharSequence getPageTitle(int position) {
        // The title is just the position as text, for example "0" for the first page.
        return "" + position;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putInt("VPAGER_POSITION", position);
        fragment.setArguments(args);

        mSparseArray.put(position, fragment);
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removed after the superclass tears the page down, so lookups for this page return null
        // from then on.
        mSparseArray.remove(position);
    }


    @Override
    public int getCount() {
        return NUM_OF_SCREENS;
    }


    @NonNull
    public WalkthroughFragment getWalkthroughFragment(int position) {
        // SparseArray.get returns null when no fragment is held for the position.
        return (WalkthroughFragment)mSparseArray.get(position);
    }

}
