/*
 * Lets a user submit a business offer through a form with six fields. Each field has a regex or
 * pattern rule in AwesomeValidation. Tapping send first runs every rule; only if all pass are the
 * values URL-encoded into the path of a GET request. The request goes on the shared MySingleton
 * queue. On a reply that contains the result key, the form is cleared and MainActivity opens. A
 * reply without the key, or a network error, only shows a toast and keeps the entered text.
 */
package com.software.enaayah.hotdeals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAnOffer extends AppCompatActivity
{
    private ImageView backIcon;
    private EditText etCompanyName;
    private EditText etName;
    private EditText etPhoneNumber;
    private EditText etEmail;
    private EditText etCity;
    private EditText etMessage;
    private Button sendButton;
    private AwesomeValidation awesomeValidation;
    /**
     * The URL is rebuilt from the current field values on each valid tap.
     */
    private String postOffer_url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_an_offer);

        backIcon = findViewById(R.id.backButton);
        etCompanyName = findViewById(R.id.companyName);
        etName = findViewById(R.id.name);
        etPhoneNumber = findViewById(R.id.phoneNumber);
        etEmail = findViewById(R.id.email);
        etCity = findViewById(R.id.cityOffer);
        etMessage = findViewById(R.id.message);
        sendButton = findViewById(R.id.sendBtn);

        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back icon behaves exactly like the system back button.
                onBackPressed();
            }
        });

        // BASIC style marks each failing field with its error string when validate() runs.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Allows one or more letters, digits, spaces, dots, ampersands, apostrophes or hyphens, so
        // "A&B Co." passes.
        awesomeValidation.addValidation(this, R.id.companyName, "^[A-Za-z0-9\\s\\.&'-]{1,}$", R.string.errorCompanyName);
        // Allows letters and spaces with at most one dot anywhere: "J. Smith" passes, but
        // "J..Smith" fails.
        awesomeValidation.addValidation(this, R.id.name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.errorName);
        // Requires exactly ten digits with a first digit of 2 to 9, so "9876543210" passes and
        // "0123456789" fails.
        awesomeValidation.addValidation(this, R.id.phoneNumber, "^[2-9][0-9]{9}$", R.string.errorPhoneNumber);
        // Uses Android's built-in email pattern instead of a hand-written regex.
        awesomeValidation.addValidation(this, R.id.email, Patterns.EMAIL_ADDRESS, R.string.errorEmail);
        awesomeValidation.addValidation(this, R.id.cityOffer, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.errorCity);
        // Accepts any text of at least one character, including newlines; only an empty message
        // fails.
        awesomeValidation.addValidation(this, R.id.message, "^[\\s\\S]{1,}$", R.string.errorMessage);

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Runs every rule added above. A request is built only when all of them pass.
                if(awesomeValidation.validate())
                {
                    String companyName = etCompanyName.getText().toString();
                    String name = etName.getText().toString();
                    String phoneNumber = etPhoneNumber.getText().toString();
                    String email = etEmail.getText().toString();
                    String city = etCity.getText().toString();
                    String message = etMessage.getText().toString();
                    // Each value is sent as an encoded path segment of the service URL
                    postOffer_url = "http://api.example/Service.svc/Post_Offer_On_HotDeals/" + Uri.encode(companyName) + "/" + Uri.encode(name) + "/" + Uri.encode(phoneNumber) + "/" + Uri.encode(email) + "/" + Uri.encode(city) + "/" + Uri.encode(message);
                    // GET with a null body, since all data is already in the URL path.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, postOffer_url, null, new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                // The value is read only to prove the key exists. A missing key
                                // throws JSONException and skips the clearing below.
                                response.getString("Post_Offer_On_HotDealsResult");
                                Toast.makeText(PostAnOffer.this, "Details sent successfully", Toast.LENGTH_LONG).show();
                                etCompanyName.setText("");
                                etName.setText("");
                                etPhoneNumber.setText("");
                                etEmail.setText("");
                                etCity.setText("");
                                etMessage.setText("");
                                // MainActivity opens on top, and this activity is not finished, so
                                // Back returns to the now-empty form.
                                startActivity(new Intent(PostAnOffer.this, MainActivity.class));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                // Reached when the reply lacks the result key; the form keeps its
                                // values for another try.
                                Toast.makeText(PostAnOffer.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            error.printStackTrace();
                            // Any Volley failure, such as a timeout or an error status, leaves the
                            // form untouched.
                            Toast.makeText(PostAnOffer.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The request is queued asynchronously, and the listeners run later on the
                    // main thread.
                    MySingleton.getInstance(PostAnOffer.this).addToRequestQueue(jsonObjectRequest);
                }
                else
                {
                    // validate() has already flagged the failing fields; this toast adds a general
                    // prompt.
                    Toast.makeText(PostAnOffer.this, "Please fill all fields.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
