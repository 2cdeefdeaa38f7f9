/*
 * Lets a returning user re-link a mobile number with this device. A valid number triggers a fresh
 * code from RegisterUserActivity.getSecure_ID(6), which is sent by SMS through a bulk SMS HTTP
 * GET, and a dialog is shown for the user to type that code back. If the typed code matches, a
 * second GET reports the number and the device's ANDROID_ID to Post_Existing_User, and a "Saved
 * Successfully" reply opens MainActivity. Both requests go through the queue held by MySingleton.
 * All of this state lives in closures inside the submit listener, so each press starts a new code,
 * dialog and SMS.
 */
package com.software.enaayah.hotdeals;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyAUser extends AppCompatActivity {

    private static final String TAG = "AlreadyAUser";

    private TextView tvErrorMsg;
    private EditText etMobileNumber, etSecureID;
    private Button submitBtn;
    private ImageView ivCrossIcon;
    private AwesomeValidation awesomeValidation;

    private String postExistingUser_url;
    private String deviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_a_user);

        // Read once at creation and later placed as the last path segment of the
        // Post_Existing_User URL.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        etMobileNumber = findViewById(R.id.etFirstNameRegisterUser);
        etSecureID = findViewById(R.id.etLastNameRegisterUser);
        submitBtn = findViewById(R.id.btnSignupRegisterUser);
        ivCrossIcon = findViewById(R.id.crossIconAlreadyUserLayout);

        ivCrossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // Accepts exactly ten digits whose first digit is 2–9: "5123456789" passes, while
        // "0512345678" and the nine-digit "512345678" fail.
        awesomeValidation.addValidation(this, R.id.etFirstNameRegisterUser, "^[2-9][0-9]{9}$", R.string.errorMobileNumber);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, no dialog, SMS or request is created; the field only gets
                // the mobile-number error text.
                if (!awesomeValidation.validate()) {
                    etMobileNumber.setError(getResources().getString(R.string.errorMobileNumber));
                } else {
                    final AlertDialog verificationDialogue = new AlertDialog.Builder(AlreadyAUser.this).create();
                    LayoutInflater verificationDialogueInflater = getLayoutInflater();
                    View dialogueView = verificationDialogueInflater.inflate(R.layout.phone_verification_layout, null, false);
                    verificationDialogue.setView(dialogueView);
                    final EditText editTextOTP = dialogueView.findViewById(R.id.editText_OTP);
                    ImageView ivCrossIcon = dialogueView.findViewById(R.id.cross_icon_OTP_layout);
                    ivCrossIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verificationDialogue.dismiss();
                        }
                    });
                    // Final so the OTP-submit listener below can capture it; because it is
                    // generated per press, only the code belonging to the dialog currently on
                    // screen can match.
                    final String secure_ID = new RegisterUserActivity().getSecure_ID(6);

                    String message_url = "";
                    String message_data = "";
                    // Drops the first character of the validated number, so "5123456789" becomes
                    // "123456789" and the msisdn parameter reads "966123456789".
                    String phoneNumberRef = etMobileNumber.getText().toString().trim().substring(1);
                    // Each value is form-encoded as ISO-8859-1; if encoding threw, message_data
                    // would keep only what was appended before the failure and the request would
                    // still be built from it.
                    try {
                        message_data = "username=" + URLEncoder.encode("SMS_USERNAME", "ISO-8859-1");
                        message_data += "&password=" + URLEncoder.encode("SMS_PASSWORD", "ISO-8859-1");
                        message_data += "&message=" + URLEncoder.encode("Mobile Number Verification OTP=" + secure_ID, "ISO-8859-1");
                        message_data += "&want_report=1";
                        message_data += "&msisdn=966" + phoneNumberRef;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    message_url = "https://bulksms.vsms.net/eapi/submission/send_sms/2/2.0?" + message_data;

                    Log.d(TAG, "onClick: sending verification message");

                    // The response body is not inspected: any successful HTTP reply shows the
                    // success toast, and only a Volley error shows the failure toast.
                    StringRequest smsRequest = new StringRequest(Request.Method.GET, message_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Toast.makeText(AlreadyAUser.this, "message Send successfully", Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            Toast.makeText(AlreadyAUser.this, "Unable to send message!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Queued without waiting, so the dialog is shown at once, whether or not the
                    // SMS has gone out yet.
                    MySingleton.getInstance(AlreadyAUser.this).addToRequestQueue(smsRequest);

                    final Button submitOTPBtn = dialogueView.findViewById(R.id.submit_btn_OTP_layout);

                    submitOTPBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed, exact and case-sensitive comparison with the code captured
                            // for this dialog; on a mismatch the dialog stays open with an error
                            // on the field.
                            if (editTextOTP.getText().toString().trim().equals(secure_ID)) {
                                Toast.makeText(AlreadyAUser.this, "Verification Successful", Toast.LENGTH_SHORT).show();

                                verificationDialogue.dismiss();
                                // Path order is a fixed segment, then the trimmed mobile number,
                                // then deviceID; none is URL-encoded, and the number can only
                                // contain digits because it passed the regex.
                                postExistingUser_url = "https://hotdeals.example/Service.svc/Post_Existing_User/" +
                                        "abcdtoxyz" +
                                        "/" + etMobileNumber.getText().toString().trim() +
                                        "/" + deviceID;

                                JsonObjectRequest postExistingUserObjectRequest = new JsonObjectRequest(Request.Method.GET, postExistingUser_url,
                                        null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {

                                            String responseMsg = response.getString("Post_Existing_UserResult");
                                            // Only these two result strings produce feedback; any
                                            // other value falls through the switch and nothing
                                            // happens.
                                            switch (responseMsg) {

                                                case "Saved Successfully":
                                                    if (tvErrorMsg != null) {
                                                        tvErrorMsg.setText(" ");
                                                    }
                                                    Toast.makeText(AlreadyAUser.this, "Saved successfully", Toast.LENGTH_LONG).show();
                                                    // This activity is not finished, so pressing back
                                                    // from MainActivity returns here.
                                                    Intent mainActIntent = new Intent(AlreadyAUser.this, MainActivity.class);
                                                    startActivity(mainActIntent);
                                                    break;

                                                case "Not Saved Successfully":
                                                    Toast.makeText(AlreadyAUser.this, "Details not saved! Please try again.", Toast.LENGTH_SHORT).show();
                                                    break;

                                            }

                                        } catch (JSONException e) {
                                            // Also reached when the reply lacks the
                                            // Post_Existing_UserResult key, because getString
                                            // throws for a missing key.
                                            e.printStackTrace();
                                            Toast.makeText(AlreadyAUser.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        Toast.makeText(AlreadyAUser.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                MySingleton.getInstance(AlreadyAUser.this).addToRequestQueue(postExistingUserObjectRequest);

                            } else {
                                Toast.makeText(AlreadyAUser.this, "Please try again.", Toast.LENGTH_SHORT).show();
                                editTextOTP.setError("Enter correct OTP.");
                            }


                        }
                    });

                    // Back presses and outside touches cannot close the dialog; only the cross
                    // icon or a correct code dismisses it.
                    verificationDialogue.setCancelable(false);
                    verificationDialogue.show();
                }
            }
        });
    }
}
