/*
 * Opens the detail screen of deal "1" and checks what it shows. It then checks how Avail behaves
 * for a visitor, for a user with days left, for one who already availed the deal and for one whose
 * days have run out, and checks that a branch row opens the map. The expected texts come from the
 * backend's seeded deal "1": code BRG101, 25 coupons, two branches. They also come from its only
 * seeded user, Sara, whose userID is "1".
 */
package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.HotDealsBackend;

public class ShowSelectedItemTest extends HotDealsTest {

    @Test
    public void dealCardShowsTheDealsDetailsAndBranches() throws Exception {
        ShowSelectedItem item = openFirstDeal(startMain());

        // "Avail before " is followed by the deal's EndDate, 2027-03-31.
        assertEquals("Avail before 2027-03-31", ((TextView) item.findViewById(R.id.availBefore)).getText().toString());
        assertEquals("25 left", ((TextView) item.findViewById(R.id.itemLeft)).getText().toString());
        assertEquals("Dine-in only. One coupon per visit.", ((TextView) item.findViewById(R.id.termsCondition)).getText().toString());
        ListView branches = item.findViewById(R.id.locationsListView);
        // Deal "1" was seeded with two branch strings.
        assertEquals(2, branches.getAdapter().getCount());
        TextView firstBranch = (TextView) branches.getAdapter().getView(0, null, branches);
        // Each branch string splits on "|" into ID, LocationName, BranchName, latitude and
        // longitude, and a row shows LocationName[BranchName].
        assertEquals("Olaya Street[Olaya]", firstBranch.getText().toString());
    }

    @Test
    public void availWhenNotRegisteredOffersToSubscribe() throws Exception {
        ShowSelectedItem item = openFirstDeal(startMain());

        item.findViewById(R.id.availButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.subscribeBtnAvailOffer).performClick();

        assertEquals(RegisterUserActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemChecksTheCodeAndGreysAvail() throws Exception {
        HotDealsBackend.User sara = backend.users.get(0);
        // daysLeft defaults to 0, which the last test shows counts as expired, so 30 is set to
        // make the subscription active.
        sara.daysLeft = 30;
        setDevice(sara.deviceID);
        final ShowSelectedItem item = openFirstDeal(startMain());

        item.findViewById(R.id.availButton).performClick();
        final Dialog redeem = ShadowDialog.getLatestDialog();
        assertEquals("1", text(redeem, R.id.userIDRedeemLayout));
        ((EditText) redeem.findViewById(R.id.etRedeemCode)).setText("BRG999");
        // Get_Avail_Offer compares the code with the deal's redeemCode. BRG999 gets "Incorrect
        // Redeemed Code", which must appear as the dialog's error text.
        redeem.findViewById(R.id.submitBtnUserRegistered).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(redeem, R.id.textViewErrorMsg).equals(item.getString(R.string.incorrect_redeem_code));
            }
        });

        ((EditText) redeem.findViewById(R.id.etRedeemCode)).setText("BRG101");
        // BRG101 matches, so the backend lowers the quantity from 25 to 24 and records deal "1" in
        // Sara's availed map with today's date.
        redeem.findViewById(R.id.submitBtnUserRegistered).performClick();
        // A successful redeem shows a new dialog, recognised by its cross icon, so the latest
        // dialog is fetched again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.crossIconRedeemLayout) != null;
            }
        });
        assertEquals("1", text(ShadowDialog.getLatestDialog(), R.id.userIDRedeemLayout));
        assertEquals(Color.GRAY, ((ColorDrawable) item.findViewById(R.id.availButton).getBackground()).getColor());
        assertEquals(24, backend.deals.get(0).quantity);
        assertTrue(sara.availed.containsKey("1"));
    }

    @Test
    public void availedDealAndExpiredSubscriptionBlockAvail() throws Exception {
        HotDealsBackend.User sara = backend.users.get(0);
        sara.daysLeft = 30;
        // Get_Deal_Details reports isAlreadyUsed "1" when the reading user's availed map holds the
        // deal.
        sara.availed.put("1", "2026-12-01");
        setDevice(sara.deviceID);
        ShowSelectedItem item = openFirstDeal(startMain());
        item.findViewById(R.id.availButton).performClick();
        assertEquals(Color.GRAY, ((ColorDrawable) item.findViewById(R.id.availButton).getBackground()).getColor());
        assertEquals("You availed this offer", ShadowToast.getTextOfLatestToast());

        sara.daysLeft = 0;
        // A new MainActivity is opened so that the details are fetched again with daysLeft now 0.
        // Deal "1" is still in Sara's availed map, so this toast shows the expired-subscription
        // message taking precedence over the already-availed one.
        item = openFirstDeal(startMain());
        item.findViewById(R.id.availButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your Subscription Expired"));
    }

    @Test
    public void branchRowOpensTheMapAtThatBranch() throws Exception {
        ShowSelectedItem item = openFirstDeal(startMain());
        ListView branches = item.findViewById(R.id.locationsListView);

        // Position 1 is the second branch, King Fahd Road at 24.8021, 46.6271.
        branches.performItemClick(null, 1, 1);
        MapsActivity maps = next(item, MapsActivity.class);
        // Idling the main looper runs the tasks posted while the map is set up, so the map text is
        // filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView map = (TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The marker is titled "Branch", and the camera moves to the same coordinates as the
        // marker.
        assertEquals("Branch: 24.8021, 46.6271\nCamera: 24.8021, 46.6271", map.getText().toString());
    }
}
