/*
 * Serves a caller-supplied list of fragments as pager pages, page n being list entry n.
 */
package com.zennolia.photographer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class RaceActivityListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentContainter;

    public RaceActivityListAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.fragmentContainter = list;
    }

    @Override
    public Fragment getItem(int position) {

        return fragmentContainter.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return fragmentContainter == null ? 0 : fragmentContainter.size();
    }
}
