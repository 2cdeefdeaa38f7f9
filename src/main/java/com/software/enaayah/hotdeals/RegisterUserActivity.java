/*
 * Registers the device's user: six text fields are checked against regex rules, then a six-digit
 * code is sent by SMS to the entered number and a non-cancelable dialog waits for it. Only when
 * the typed code matches does postNewUser send the details, with the device's Android ID, as path
 * segments of a GET request. The service's result string decides between returning to MainActivity
 * and a duplicate-number message; network and parse failures end in toasts.
 */
package com.software.enaayah.hotdeals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends AppCompatActivity {

    private EditText etFirstName, etLastName, etMobileNumber, etAge, etGender, etCity;
    private Button signupBtn;
    private ImageView ivCrossIcon;
    private AwesomeValidation awesomeValidation;

    private String postNewUser_url;
    private String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        // Sent as the last registration segment, linking this device to the new account so
        // MainActivity can find it by device later.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        etFirstName = findViewById(R.id.etFirstNameRegisterUser);
        etLastName = findViewById(R.id.etLastNameRegisterUser);
        etMobileNumber = findViewById(R.id.etMobileNumberRegisterUser);
        etAge = findViewById(R.id.etAgeRegisterUser);
        etGender = findViewById(R.id.etGenderRegisterUser);
        etCity = findViewById(R.id.etCityRegisterUser);
        signupBtn = findViewById(R.id.btnSignupRegisterUser);
        ivCrossIcon = findViewById(R.id.crossIconRegisterUser);

        // The cross icon behaves exactly like the back button.
        ivCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Names and city: letters and spaces with at most one dot, so "Mr. Ali" passes while
        // "A.B.C" and an empty field fail.
        awesomeValidation.addValidation(this, R.id.etFirstNameRegisterUser, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.errorName);
        awesomeValidation.addValidation(this, R.id.etLastNameRegisterUser, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.errorName);
        // Ten digits with a first digit from 2 to 9, e.g. "5123456789".
        awesomeValidation.addValidation(this, R.id.etMobileNumberRegisterUser, "^[2-9][0-9]{9}$", R.string.errorMobileNumber);
        // Age 1 to 99 without a leading zero: "7" and "45" pass, "0", "07" and "100" fail.
        awesomeValidation.addValidation(this, R.id.etAgeRegisterUser, "^[1-9][0-9]?$", R.string.errorAge);
        // Case-sensitive: only the exact words Male or Female pass.
        awesomeValidation.addValidation(this, R.id.etGenderRegisterUser, "^(Male|Female)$", R.string.errorGender);
        awesomeValidation.addValidation(this, R.id.etCityRegisterUser, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.errorCity);

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() checks every rule above; the User is built from trimmed text only
                // when all of them pass.
                if (awesomeValidation.validate()) {
                    verifyMobileNumber(new User(etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(),
                            etMobileNumber.getText().toString().trim(), etAge.getText().toString().trim(),
                            etGender.getText().toString().trim(), etCity.getText().toString().trim()));
                } else {
                    Toast.makeText(RegisterUserActivity.this, "Please fill all fields.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Returns a code of the given number of random digits
    public String getSecure_ID(int length) {
        // Digits are drawn one by one and kept as text, so leading zeros survive: a result may be
        // "045913"; a length of 0 or less gives no digits.
        SecureRandom random = new SecureRandom();
        StringBuilder secure_ID = new StringBuilder();
        for (int i = 0; i < length; i++) {
            secure_ID.append(random.nextInt(10));
        }
        return secure_ID.toString();
    }

    // Sends a code by SMS to the user's mobile number and registers the user once that code is entered
    private void verifyMobileNumber(final User user) {
        // A fresh code per signup tap; the dialog below compares against this exact value, so a
        // code from an earlier attempt no longer works.
        final String secure_ID = getSecure_ID(6);
        // The message is URI-encoded because it contains spaces and "="; the recipient is 966
        // followed by the number without its first digit, so "5123456789" becomes "966123456789".
        String message_url = "https://bulksms.vsms.net/eapi/submission/send_sms/2/2.0?username=SMS_USERNAME&password=SMS_PASSWORD"
                + "&message=" + Uri.encode("Mobile Number Verification OTP=" + secure_ID)
                + "&want_report=1&msisdn=966" + user.getUserMobileNumber().substring(1);

        // The SMS result only produces a toast; the dialog opens regardless of whether sending
        // succeeded.
        StringRequest smsRequest = new StringRequest(Request.Method.GET, message_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(RegisterUserActivity.this, "message Send successfully", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(RegisterUserActivity.this, "Unable to send message!", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(RegisterUserActivity.this).addToRequestQueue(smsRequest);

        final AlertDialog verificationDialogue = new AlertDialog.Builder(RegisterUserActivity.this).create();
        View dialogueView = getLayoutInflater().inflate(R.layout.phone_verification_layout, null, false);
        verificationDialogue.setView(dialogueView);
        final EditText editTextOTP = dialogueView.findViewById(R.id.editText_OTP);
        dialogueView.findViewById(R.id.cross_icon_OTP_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationDialogue.dismiss();
            }
        });
        dialogueView.findViewById(R.id.submit_btn_OTP_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input must equal the code exactly; a wrong code keeps the dialog
                // open with an error on the field.
                if (editTextOTP.getText().toString().trim().equals(secure_ID)) {
                    verificationDialogue.dismiss();
                    postNewUser(user);
                } else {
                    editTextOTP.setError("Enter correct OTP.");
                }
            }
        });
        // Back presses and outside taps cannot close the dialog; only the cross icon or a matching
        // code does.
        verificationDialogue.setCancelable(false);
        verificationDialogue.show();
    }

    private void postNewUser(User user) {
        // Free-text values are URI-encoded so spaces and other reserved characters stay inside
        // their path segment; number, age and gender go in raw, which the validation rules limit
        // to digits and letters.
        postNewUser_url = "https://hotdeals.example/Service.svc/Post_New_User/" + Uri.encode(user.getUserFirstName())
                + "/" + Uri.encode(user.getUserLastName()) + "/" + user.getUserMobileNumber() + "/" + user.getUserAge()
                + "/" + user.getUserGender() + "/" + Uri.encode(user.getUserCity()) + "/" + deviceID;

        JsonObjectRequest postNewUserRequest = new JsonObjectRequest(Request.Method.GET, postNewUser_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only these two result strings are acted on; any other string is silently
                    // ignored, and a missing key goes to the catch.
                    switch (response.getString("Post_New_UserResult")) {
                        case "Saved Successfully":
                            Toast.makeText(RegisterUserActivity.this, "Saved successfully", Toast.LENGTH_LONG).show();
                            // MainActivity looks the device up again on creation, so the new
                            // account is queried there.
                            startActivity(new Intent(RegisterUserActivity.this, MainActivity.class));
                            break;

                        case "Not Saved Successfully":
                            Toast.makeText(RegisterUserActivity.this, "Details not saved! This mobile number is already registered.", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterUserActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(RegisterUserActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(RegisterUserActivity.this).addToRequestQueue(postNewUserRequest);
    }
}
