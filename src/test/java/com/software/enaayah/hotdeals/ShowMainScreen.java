package com.software.enaayah.hotdeals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

// Not a test, and the test command leaves it out: the README's start command. Starts the backend stand-in, points the
// app at it, launches MainActivity under Robolectric as the host does and prints what the main screen shows.
public class ShowMainScreen extends HotDealsTest {

    @Test
    public void show() throws Exception {
        MainActivity main = startMain();
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab: " + tabs.getPageTitle(i));
        }
        RecyclerView deals = tab(main, 0).recyclerView;
        System.out.println("Deals of " + tabs.getPageTitle(0) + ":");
        for (int i = 0; i < deals.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder card = deals.getAdapter().createViewHolder(deals, 0);
            deals.getAdapter().bindViewHolder(card, i);
            System.out.println("  " + ((TextView) card.itemView.findViewById(R.id.dealName)).getText()
                    + " - " + ((TextView) card.itemView.findViewById(R.id.couponQuantity)).getText());
        }
    }
}
