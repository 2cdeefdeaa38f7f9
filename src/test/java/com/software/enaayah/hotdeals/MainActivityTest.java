/*
 * Exercises MainActivity through Robolectric against the local backend started by HotDealsTest:
 * category tabs and their deals, registration and subscription state, city choice, failure
 * handling with its retry dialog, language switching and the menu. Each test relies on
 * HotDealsTest resetting the queue singleton, global city, status and device ID beforehand, and on
 * startMain waiting for the network answers.
 */
package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.HotDealsBackend;

public class MainActivityTest extends HotDealsTest {

    @Test
    public void showsCategoriesAsTabsWithTheirDeals() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.viewPager);

        // The backend serves three categories, the first named Restaurants with three deals; the
        // first card shows its remaining quantity as "25 left".
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Restaurants", pager.getAdapter().getPageTitle(0));
        Fragment restaurants = tab(main, 0);
        assertEquals(3, restaurants.recyclerView.getAdapter().getItemCount());
        TextView left = restaurants.recyclerView.getChildAt(0).findViewById(R.id.couponQuantity);
        assertEquals("25 left", left.getText().toString());

        // Replacing page 0 with a new tab for category 2 must attach the new fragment and detach
        // the old one; idle runs the pending fragment transaction before the check.
        Fragment fashion = new Fragment();
        fashion.categoryID = "2";
        ((ViewPagerAdapter) pager.getAdapter()).setItem(0, fashion);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fashion.isAdded() && !restaurants.isAdded());
    }

    @Test
    public void learnsWhetherTheDeviceIsRegisteredAndSubscribed() throws Exception {
        // The default device has no account, so the empty user-details answer yields "Not
        // Registered".
        startMain();
        assertEquals("Not Registered", MainActivity.getIsUserRegistered());

        // Using the first backend user's device ID gives Registered; that user starts without
        // positive days left, hence UnSubscribed.
        HotDealsBackend.User sara = backend.users.get(0);
        setDevice(sara.deviceID);
        startMain();
        assertEquals("Registered", MainActivity.getIsUserRegistered());
        assertEquals("UnSubscribed", GlobalVariables.sStatus);

        // Raising daysLeft and restarting shows the status is recomputed from each fresh answer,
        // not kept from the previous start.
        sara.daysLeft = 30;
        startMain();
        assertEquals("Subscribed", GlobalVariables.sStatus);
    }

    @Test
    public void choosingACityShowsThatCitysDealsAlone() throws Exception {
        final MainActivity main = startMain();

        // The city dialog appears only after the cities request answers, hence the wait.
        shadowOf(main).clickMenuItem(R.id.chooseCity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Clicking row 1 picks the second city, ID "2"; its list holds a single deal, which the
        // first tab shows after reloading.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab(main, 0).recyclerView.getAdapter().getItemCount() == 1;
            }
        });

        assertEquals("2", GlobalVariables.selectedCityID);
        // Tab 2 may have no view yet but still received the new city ID.
        assertEquals("2", tab(main, 2).cityID);
        // Idle lets the RecyclerView lay out the reloaded card before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView dealName = tab(main, 0).recyclerView.getChildAt(0).findViewById(R.id.dealName);
        assertEquals("Pizza 30% off", dealName.getText().toString());
    }

    @Test
    public void failedDealsRequestAsksToRetry() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = startMain(controller);
        // With the backend stopped, moving to the third tab makes its deals request fail, which
        // shows an AlertDialog.
        backend.stop();

        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog noConnection = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a network available, the positive button restarts MainActivity.
        noConnection.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same button starts nothing and shows a new dialog instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        noConnection.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotSame(noConnection, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The first tab reloads its deals, as a new city asks, and the user leaves before the request fails
        tab(main, 0).onReloadView();
        controller.pause().stop().destroy();
        // The sleep lets the failing request finish on Volley's thread and idle delivers its
        // callback to the destroyed screen; the test passes if that throws nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arabicChosenInEnarRestartsMainInArabic() throws Exception {
        ENAR enar = Robolectric.buildActivity(ENAR.class).setup().get();
        enar.findViewById(R.id.arabicLanguageBtn).performClick();

        // Tapping Arabic saves "ar" and starts MainActivity, whose resources then resolve the
        // city-dialog title in Arabic.
        MainActivity main = next(enar, MainActivity.class);
        assertEquals("ar", main.getSharedPreferences("appLanguage", Context.MODE_PRIVATE).getString("userLanguage", null));
        assertEquals("اختر المدينة", main.getString(R.string.choose_city));
    }

    @Test
    public void savedLanguageIsAppliedWhenMainStarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is in place before MainActivity's
        // onCreate reads it.
        app.getSharedPreferences("appLanguage", Context.MODE_PRIVATE).edit().putString("userLanguage", "ar").commit();

        // No server wait is needed: only the applied locale is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("اختر المدينة", main.getString(R.string.choose_city));
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        MainActivity main = startMain();
        int[] items = {R.id.language, R.id.postAnOffer, R.id.alreadyAUser};
        Class<?>[] screens = {ENAR.class, PostAnOffer.class, AlreadyAUser.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The default device is not registered, so coupons are refused with a toast and no screen
        // starts.
        shadowOf(main).clickMenuItem(R.id.couponsAvailed);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Please register first", ShadowToast.getTextOfLatestToast());
    }
}
