package com.software.enaayah.hotdeals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter{

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Category> tabTitles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, Category category) {
        fragments.add(fragment);
        tabTitles.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    public void setItem(int position, Fragment fragment) {
            fragments.remove(position);
            fragments.add(position, fragment);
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
