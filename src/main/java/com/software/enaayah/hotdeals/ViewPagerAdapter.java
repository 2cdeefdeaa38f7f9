/*
 * Feeds a pager with fragments and tab titles held in two parallel lists that addFragment fills in
 * step. setItem swaps the fragment at one position, and getItemPosition reports fragments no
 * longer in the list as gone, so the pager rebuilds that page.
 */
package com.software.enaayah.hotdeals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter{

    /**
     * Index i of fragments pairs with index i of tabTitles. setItem replaces only the fragment, so
     * that position keeps its title.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Category> tabTitles = new ArrayList<>();
    /**
     * Kept so setItem can remove the old fragment through this same manager.
     */
    private FragmentManager manager;

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
        this.manager = manager;
    }

    public void addFragment(Fragment fragment, Category category) {
        fragments.add(fragment);
        tabTitles.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    // The pager keeps the page that it made for this position, so the old fragment goes and the pager is told
    public void setItem(int position, Fragment fragment) {
        // The removal commits synchronously, before notifyDataSetChanged runs. A position outside
        // the list throws IndexOutOfBoundsException from get before anything changes.
        manager.beginTransaction().remove(fragments.get(position)).commitNowAllowingStateLoss();
        fragments.remove(position);
        fragments.add(position, fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // A replaced fragment is no longer in the list, so it gets POSITION_NONE and the pager
        // drops it and calls getItem for that position. Fragments still in the list keep their
        // pages.
        return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).getCategoryName();
    }
}
