/*
 * Covers registering a new user through RegisterUserActivity and linking an existing mobile number
 * to this device through AlreadyAUser. Both are confirmed by a one-time code that the app sends
 * through the SMS gateway and the test reads back with smsCode. The helpers fill a form and press
 * submit, then type the code into whichever dialog is latest. The assertions check the backend's
 * users list, which begins with Sara alone.
 */
package com.software.enaayah.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.HotDealsBackend;

// Registering a new user, and linking this device to a user that exists, by a code sent by SMS
public class UserTest extends HotDealsTest {

    /**
     * The order is first name, last name, mobile, age, gender, city. signUp reads values in that
     * order, so it needs at least six of them.
     */
    private static final int[] FIELDS = {R.id.etFirstNameRegisterUser, R.id.etLastNameRegisterUser, R.id.etMobileNumberRegisterUser,
            R.id.etAgeRegisterUser, R.id.etGenderRegisterUser, R.id.etCityRegisterUser};

    private RegisterUserActivity signUp(String... values) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled.
        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) register.findViewById(FIELDS[i])).setText(values[i]);
        }
        register.findViewById(R.id.btnSignupRegisterUser).performClick();
        return register;
    }

    private static void enterCode(String code) {
        // This takes the latest dialog, so it only works after the click that opens the code
        // dialog.
        Dialog verification = ShadowDialog.getLatestDialog();
        ((EditText) verification.findViewById(R.id.editText_OTP)).setText(code);
        verification.findViewById(R.id.submit_btn_OTP_layout).performClick();
    }

    @Test
    public void registersANewUserWithTheCodeSentBySms() throws Exception {
        RegisterUserActivity register = signUp("Omar", "Khalid", "5098765432", "31", "Male", "Jeddah");
        // The msisdn is 966 followed by the mobile number without its first digit: 5098765432
        // becomes 966098765432.
        enterCode(smsCode("966098765432"));
        waitForToast("Saved successfully");

        // A new user gets the userID users.size() + 1, here "2". moveDevice gives it the device ID
        // that the app reported.
        HotDealsBackend.User omar = backend.users.get(1);
        assertEquals("Omar Khalid 5098765432 31 Male Jeddah device-of-a-visitor",
                String.join(" ", omar.firstName, omar.lastName, omar.mobile, omar.age, omar.gender, omar.city, omar.deviceID));
        next(register, MainActivity.class);
        startMain();
        assertEquals("Registered", MainActivity.getIsUserRegistered());
    }

    @Test
    public void registrationRefusesABadFieldAWrongCodeAndATakenNumber() throws Exception {
        // The age "old" must fail with the errorAge message and a toast.
        RegisterUserActivity register = signUp("Omar", "Khalid", "5598765432", "old", "Male", "Jeddah");
        assertEquals(register.getString(R.string.errorAge), ((EditText) register.findViewById(R.id.etAgeRegisterUser)).getError());
        assertEquals("Please fill all fields.", ShadowToast.getTextOfLatestToast());

        // Sara's number already exists, but the code is still requested and checked before the
        // backend refuses the number.
        signUp("Sara", "Ahmed", "5512345678", "29", "Female", "Riyadh");
        String code = smsCode("966512345678");
        // A wrong code is refused in the dialog itself with "Enter correct OTP.".
        enterCode("x" + code);
        assertEquals("Enter correct OTP.", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_OTP)).getError());

        // Post_New_User finds the taken mobile number and answers "Not Saved Successfully", so no
        // user is added.
        enterCode(code);
        waitForToast("Details not saved! This mobile number is already registered.");
        assertEquals(1, backend.users.size());
    }

    @Test
    public void alreadyAUserLinksThisDeviceByTheCodeSentBySms() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.alreadyAUser);
        AlreadyAUser already = next(main, AlreadyAUser.class);
        // The mobile number field reuses the ID etFirstNameRegisterUser.
        EditText mobileNumber = already.findViewById(R.id.etFirstNameRegisterUser);

        // Both an empty field and one holding only spaces must be refused.
        already.findViewById(R.id.btnSignupRegisterUser).performClick();
        assertEquals(already.getString(R.string.errorMobileNumber), mobileNumber.getError());
        mobileNumber.setText("   ");
        already.findViewById(R.id.btnSignupRegisterUser).performClick();
        assertEquals(already.getString(R.string.errorMobileNumber), mobileNumber.getError());

        mobileNumber.setText("5512345678");
        already.findViewById(R.id.btnSignupRegisterUser).performClick();
        String code = smsCode("966512345678");
        enterCode(code + "1");
        assertEquals("Enter correct OTP.", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_OTP)).getError());

        // Post_Existing_User matches Sara by mobile number, and moveDevice then replaces
        // device-of-sara with the device ID that the app reported.
        enterCode(code);
        waitForToast("Saved successfully");
        assertEquals("device-of-a-visitor", backend.users.get(0).deviceID);
        assertEquals(MainActivity.class.getName(), shadowOf(already).getNextStartedActivity().getComponent().getClassName());
    }
}
