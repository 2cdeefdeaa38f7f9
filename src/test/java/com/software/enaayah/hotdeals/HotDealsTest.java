package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.HotDealsBackend;

// Each test starts the backend stand-in, points the app at it and starts the app's state afresh
@RunWith(RobolectricTestRunner.class)
public abstract class HotDealsTest {

    protected final HotDealsBackend backend = new HotDealsBackend();

    @Before
    public void startBackend() throws Exception {
        System.setProperty("hotdeals.server", backend.start());
        clearStatic(MySingleton.class, "mInstance", null);
        GlobalVariables.selectedCityID = "0";
        GlobalVariables.sStatus = "";
        setDevice("device-of-a-visitor");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void setDevice(String deviceID) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceID);
    }

    // Runs the main looper while the stand-in answers, until the condition holds
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Fragment tab(MainActivity main, int position) {
        return (Fragment) ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(position);
    }

    // Starts the app from its launcher and waits for the first tab's deals and the user's state
    static MainActivity startMain() throws Exception {
        return startMain(Robolectric.buildActivity(MainActivity.class));
    }

    static MainActivity startMain(ActivityController<MainActivity> controller) throws Exception {
        clearStatic(MainActivity.class, "isUserRegistered", "");
        final MainActivity main = controller.setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = main.findViewById(R.id.viewPager);
                return !MainActivity.getIsUserRegistered().isEmpty() && pager.getAdapter() != null
                        && tab(main, 0).recyclerView.getChildCount() > 0;
            }
        });
        return main;
    }

    // Opens the first deal of the first tab, as a tap on its card does, and waits for its details and branches
    static ShowSelectedItem openFirstDeal(MainActivity main) throws Exception {
        tab(main, 0).recyclerView.getChildAt(0).performClick();
        final ShowSelectedItem item = next(main, ShowSelectedItem.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView branches = item.findViewById(R.id.locationsListView);
                return ((TextView) item.findViewById(R.id.itemLeft)).length() > 0 && branches.getAdapter() != null;
            }
        });
        return item;
    }

    // Waits for the screen to report the SMS sent, so that its answer comes before the next one, and returns the
    // code at the end of the message that the SMS stand-in received for this number
    String smsCode(String msisdn) throws Exception {
        waitForToast("message Send successfully");
        String message = backend.smsSent.get(msisdn).get(0);
        return message.substring(message.indexOf('=') + 1);
    }

    static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The activity that the given one started, created as the host would
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
