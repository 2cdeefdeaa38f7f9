package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends HotDealsTest {

    @Test
    public void showsCategoriesAsTabsWithTheirDeals() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.viewPager);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Restaurants", pager.getAdapter().getPageTitle(0));
        Fragment restaurants = tab(main, 0);
        assertEquals(3, restaurants.recyclerView.getAdapter().getItemCount());
        TextView left = restaurants.recyclerView.getChildAt(0).findViewById(R.id.couponQuantity);
        assertEquals("25 left", left.getText().toString());
    }
}
