/*
 * Pager adapter backed directly by a caller-owned list of fragments. A position is the list index,
 * and the count is the list size at the moment it is asked.
 */
package cn.elnora.hbzw.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * AbBottomTabView's pages: the fragments of the list it keeps and adds to.
 */
public class AbFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public AbFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        // The list is kept by reference, so fragments the caller adds later appear after the pager
        // is told the data changed.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
