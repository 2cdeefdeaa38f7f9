/*
 * Drives three screens under Robolectric against the inherited backend object: the list of coupons
 * a user has availed, the form for posting an offer, and the service that reports the push token.
 * Each test seeds or reads the backend's public collections directly, acts on the screen, and then
 * polls with waitFor or waitForToast until the reply has arrived. Only after that does it assert
 * on both what the screen shows and what the backend recorded.
 */
package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.HotDealsBackend;

// Coupons availed, posting an offer and the push token
public class ScreensTest extends HotDealsTest {

    @Test
    public void couponsAvailedListsTheUsersOffers() throws Exception {
        HotDealsBackend.User sara = backend.users.get(0);
        // Two entries in Sara's availed map give the expected total of 2 and two rows, one per
        // entry.
        sara.availed.put("1", "2026-12-01");
        sara.availed.put("4", "2026-12-10");
        // Get_User_Details matches users by device ID, so giving setDevice Sara's ID lets the
        // screen resolve to her, with userID "1".
        setDevice(sara.deviceID);
        MainActivity main = startMain();

        shadowOf(main).clickMenuItem(R.id.couponsAvailed);
        final CouponsAvailed coupons = next(main, CouponsAvailed.class);
        // The labels are empty until the backend reply is bound, so asserting before this wait
        // would read blank text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) coupons.findViewById(R.id.totalOffersAvailed)).length() > 0;
            }
        });

        assertEquals("Total Offers Availed :2", ((TextView) coupons.findViewById(R.id.totalOffersAvailed)).getText().toString());
        // Get_User_Details builds the name as firstName, a space, then lastName.
        assertEquals("Sara Ahmed", ((TextView) coupons.findViewById(R.id.userNameCouponsAvailed)).getText().toString());
        assertEquals("1", ((TextView) coupons.findViewById(R.id.userIDCouponsAvailed)).getText().toString());
        assertEquals(2, ((RecyclerView) coupons.findViewById(R.id.recyclerViewCouponsAvailed)).getAdapter().getItemCount());
    }

    @Test
    public void postAnOfferSendsAValidFormAndRefusesABadOne() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.postAnOffer);
        PostAnOffer post = next(main, PostAnOffer.class);
        int[] fields = {R.id.companyName, R.id.name, R.id.phoneNumber, R.id.email, R.id.cityOffer, R.id.message};
        // The apostrophe, ampersand, colon, comma and "!" have to survive the trip as URL path
        // segments that the backend decodes one by one.
        String[] values = {"Huda's Sweets & Co. 2", "Huda Saleh", "5023456789", "huda@gulfsweets.sa", "Jeddah", "Eid offer: 2 boxes, 1 price. Don't miss it!"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) post.findViewById(fields[i])).setText(values[i]);
        }

        ((EditText) post.findViewById(R.id.phoneNumber)).setText("12345");
        // The first click uses the five-digit phone set just above. It must be refused with the
        // field error and a toast, and nothing is sent.
        post.findViewById(R.id.sendBtn).performClick();
        assertEquals(post.getString(R.string.errorPhoneNumber), ((EditText) post.findViewById(R.id.phoneNumber)).getError());
        assertEquals("Please fill all fields.", ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.phoneNumber)).setText(values[2]);
        post.findViewById(R.id.sendBtn).performClick();
        waitForToast("Details sent successfully");
        // Post_Offer_On_HotDeals stores the decoded path arguments as they are, so the app must
        // send exactly these six fields in this order.
        assertEquals(String.join("|", values), String.join("|", backend.offers.get(0)));
        // After a successful send the form is cleared and the app returns to MainActivity.
        assertEquals(0, ((EditText) post.findViewById(R.id.companyName)).length());
        assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshedPushTokenReachesTheService() throws Exception {
        // Starts the token service with the instance-ID intent, as a token refresh would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Post_Device_Token stores its first argument as the key and its second as the
                // value, so the key here is the device ID that the app reports.
                return backend.deviceTokens.containsKey("device-of-a-visitor");
            }
        });
        assertEquals(FirebaseInstanceId.getInstance().getToken(), backend.deviceTokens.get("device-of-a-visitor"));
    }
}
