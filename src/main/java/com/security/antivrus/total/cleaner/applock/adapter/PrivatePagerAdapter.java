/*
 * Supplies one page per title, with the page titles taken from that list and each page's fragment
 * fetched from FragmentCache by its position.
 */
package com.security.antivrus.total.cleaner.applock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.security.antivrus.total.cleaner.applock.cache.FragmentCache;

import java.util.ArrayList;

public class PrivatePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;

    public PrivatePagerAdapter(FragmentManager fm,ArrayList<String> list) {
        super(fm);
        titles = list;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already held
        // by the FragmentManager.
        return FragmentCache.getFragment(i);
    }

    @Override
    public int getCount() {
        // The title list sets the page count, so FragmentCache is asked for each index from 0 up
        // to one less than the title count.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
