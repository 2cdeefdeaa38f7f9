/*
 * Shows one deal and lets a registered, subscribed user redeem it with a code. onCreate reads the
 * deal ID from the intent and the device ID. For a registered user it fetches the user's details
 * first, and it fetches the deal details only from that callback, because the deal URL needs the
 * user ID. Otherwise it fetches the deal with a fixed last path segment instead of a user ID. A
 * separate locations request runs alongside and fills the list, whose rows open a map. The avail
 * button's handler depends on registration, subscription and prior use, and the redeem dialogs
 * read the userID that the user-details response stored.
 */
package com.software.enaayah.hotdeals;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single activity that owns all the views, dialogs and request callbacks below. Every callback
 * writes into these fields, so their values depend on which responses have arrived.
 */
public class ShowSelectedItem extends AppCompatActivity {

    /**
     * The cross icons are looked up again each time their dialog is built, so each field points at
     * the views of the latest dialog only.
     */
    private ImageView selectedCompanyLogo, selectedItemImage, crossIconNotRegistered,
            backIconImage, crossIconRegistered, crossIconRedeemLayout;
    private ListView locationsListView;
    private TextView tvItemleft, tvAvailBefore, tvUserID, tvErrorMsg, tvUserIDRedeemLayout, tvTermsAndConditions;
    private EditText etRedeemCode;
    private Button subscribeButton, submitButton, availButton;
    /**
     * Replaced with a new list on each locations response, never appended to across responses.
     */
    private ArrayList<Location> locations;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;

    /**
     * userID, userName and userDaysLeft stay null until the user-details response is parsed.
     * redeemCode holds the text from the last submit.
     */
    private String dealID, device_ID, isUserRegistered, userID, userName, userDaysLeft, redeemCode;
    /**
     * Each URL is built just before its request is queued and is then not reused.
     */
    private String getIsUserRegistered_url, getDealDetails_url, getLocations_url, getAvailOffer_url, getUserDetails_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_selected_item);

        // If the extra is absent this is null, and the URLs built below then contain the text
        // null.
        dealID = getIntent().getStringExtra("deal_ID");
        // The device's ANDROID_ID is the only key used to look up the user's details.
        device_ID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        selectedCompanyLogo = findViewById(R.id.companyLogo);
        tvItemleft = findViewById(R.id.itemLeft);
        tvAvailBefore = findViewById(R.id.availBefore);
        selectedItemImage = findViewById(R.id.itemImage);
        tvTermsAndConditions = findViewById(R.id.termsCondition);
        availButton = findViewById(R.id.availButton);
        locationsListView = findViewById(R.id.locationsListView);

        backIconImage = findViewById(R.id.backIcon);
        // The back icon behaves the same as the system back action.
        backIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Checking whether user is registered or not

        if (MainActivity.getIsUserRegistered().equals("Registered")) {
            // User details are keyed by device ID, not by a user ID.
            getUserDetails_url = "https://api.example/Service.svc/Get_User_Details/" + device_ID;
            JsonObjectRequest getUserDetailsRequest = new JsonObjectRequest(Request.Method.GET, getUserDetails_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only the first array element is read. An empty array makes
                        // getJSONObject(0) throw, which lands in the catch below, so the deal
                        // request is never sent.
                        JSONArray jsonArray = response.getJSONArray("Get_User_DetailsResult");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);

                        userDaysLeft = jsonObject.getString("DaysLeft");
                        userID = jsonObject.getString("UserID");
                        userName = jsonObject.getString("UserName");
                        // This URL needs the user ID from this response, which is why the deal
                        // request is nested here. For example, dealID "12" and UserID "7" give
                        // .../Get_Deal_Details/12/7.
                        getDealDetails_url = "https://api.example/Service.svc/Get_Deal_Details/" + dealID + "/" + userID;

                        JsonObjectRequest getItemDetailsRequest = new JsonObjectRequest(Request.Method.GET, getDealDetails_url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("Get_Deal_DetailsResult");
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    String companyLogo = jsonObject.getString("CompanyLogo");
                                    String couponImage = jsonObject.getString("CouponImage");
                                    String couponQuantity = jsonObject.getString("CouponQuantity");
                                    // The values are discarded, but a missing key still throws
                                    // JSONException and aborts the whole update.
                                    jsonObject.getString("DealID");
                                    jsonObject.getString("DealName");
                                    String endDate = jsonObject.getString("EndDate");
                                    String termsAndConditions = jsonObject.getString("TermsandConditions");
                                    // Only the exact string "0" enables the redeem dialog below.
                                    // Any other value takes the already-used branch.
                                    String isAlreadyUsed = jsonObject.getString("isAlreadyUsed");


                                    // Picasso loads both images asynchronously, so the text views
                                    // below are filled before the images appear.
                                    Picasso.with(ShowSelectedItem.this).load(companyLogo).into(selectedCompanyLogo);
                                    Picasso.with(ShowSelectedItem.this).load(couponImage).into(selectedItemImage);
                                    tvAvailBefore.setText(getResources().getText(R.string.avail_before) + " " + endDate);
                                    tvItemleft.setText(couponQuantity + " " + getResources().getString(R.string.left));
                                    tvTermsAndConditions.setText(termsAndConditions);

                                    //Checking whether the user has subscribed or not

                                    if (!GlobalVariables.sStatus.equals("UnSubscribed")) {

                                        // Reached for any subscription status other than exactly
                                        // "UnSubscribed".
                                        if (isAlreadyUsed.equals("0")) {
                                            availButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showRegisteredDialogBox();
                                                }
                                            });
                                        } else {
                                            // GRAY marks a deal already used, unlike the LTGRAY
                                            // used for an expired subscription. Replacing the
                                            // listener stops the dialog from opening.
                                            availButton.setBackgroundColor(Color.GRAY);
                                            availButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Toast.makeText(ShowSelectedItem.this, "You availed this offer", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } else {
                                        // Any status equal to "UnSubscribed" disables redeeming,
                                        // whatever isAlreadyUsed says.
                                        availButton.setBackgroundColor(Color.LTGRAY);
                                        availButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Toast.makeText(ShowSelectedItem.this, "Your Subscription Expired \n " +
                                                        "Please Renew Subscription", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }


                                } catch (JSONException e) {
                                    // A missing key or an empty result array ends here. The views
                                    // keep their previous content, and the avail button has no
                                    // click listener on this path.
                                    Toast.makeText(ShowSelectedItem.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Covers network and HTTP failures of the deal request. The button
                                // again stays without a listener.
                                Toast.makeText(ShowSelectedItem.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                error.printStackTrace();
                            }
                        });
                        // Queued only after the user details parse, so a failed user lookup means
                        // the deal is never shown.
                        MySingleton.getInstance(ShowSelectedItem.this).addToRequestQueue(getItemDetailsRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ShowSelectedItem.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(ShowSelectedItem.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
            MySingleton.getInstance(ShowSelectedItem.this).addToRequestQueue(getUserDetailsRequest);
        } else {
            // An unregistered user has no user ID, so the deal is requested with a fixed last
            // segment in its place.
            getDealDetails_url = "http://api.example/Service.svc/Get_Deal_Details/" + dealID + "/dummyUser";

            JsonObjectRequest getItemDetailsRequest = new JsonObjectRequest(Request.Method.GET, getDealDetails_url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("Get_Deal_DetailsResult");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String companyLogo = jsonObject.getString("CompanyLogo");
                        String couponImage = jsonObject.getString("CouponImage");
                        String couponQuantity = jsonObject.getString("CouponQuantity");
                        jsonObject.getString("DealID");
                        jsonObject.getString("DealName");
                        String endDate = jsonObject.getString("EndDate");
                        String termsAndConditions = jsonObject.getString("TermsandConditions");
                        // Read only so that a missing key still raises JSONException. This path
                        // never redeems, so the value is not needed.
                        jsonObject.getString("isAlreadyUsed");

                        Picasso.with(ShowSelectedItem.this).load(companyLogo).into(selectedCompanyLogo);
                        Picasso.with(ShowSelectedItem.this).load(couponImage).into(selectedItemImage);
                        tvAvailBefore.setText(getResources().getText(R.string.avail_before) + " " + endDate);
                        // Unlike the registered branch, this uses getText, but both are
                        // concatenated into a plain String.
                        tvItemleft.setText(couponQuantity + " " + getResources().getText(R.string.left));
                        tvTermsAndConditions.setText(termsAndConditions);

                    } catch (JSONException e) {
                        Toast.makeText(ShowSelectedItem.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ShowSelectedItem.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                }
            });
            // This request is independent of any user data, so it is queued at once.
            MySingleton.getInstance(ShowSelectedItem.this).addToRequestQueue(getItemDetailsRequest);

            // This listener is set before the deal response arrives, so the button already opens
            // the registration prompt while details are loading.
            availButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNotRegisteredDialogBox();
                }
            });
        }

        // The locations request runs for both kinds of user and is queued in parallel with the
        // user or deal request, so the two can finish in either order.
        getLocations_url = "http://api.example/Service.svc/Get_Locations/" + dealID;
        JsonObjectRequest getLocationsRequest = new JsonObjectRequest(Request.Method.GET, getLocations_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("Get_LocationsResult");
                    // An empty result array yields an empty list and an empty ListView.
                    locations = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // All five fields are read as strings. One missing key aborts the loop, so
                        // no adapter is set at all.
                        Location location = new Location(jsonObject.getString("LocationID"),
                                jsonObject.getString("LocationName"),
                                jsonObject.getString("BranchName"),
                                jsonObject.getString("Latitude"),
                                jsonObject.getString("Longitude"));

                        locations.add(location);
                    }

                    // The adapter receives the list built in this response.
                    Location.LocationAdapter adapter = new Location.LocationAdapter(ShowSelectedItem.this, locations);
                    locationsListView.setAdapter(adapter);
                    locationsListView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Disallow the touch request for parent scroll on touch of child view
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            // Returning false leaves the event unconsumed, so the ListView still
                            // scrolls and handles item clicks.
                            return false;
                        }
                    });

                    locationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The cast relies on the adapter returning Location objects from
                            // getItemAtPosition.
                            Location location = (Location) parent.getItemAtPosition(position);

                            // Latitude and longitude pass to the map screen as the strings the
                            // server sent.
                            startActivity(new Intent(ShowSelectedItem.this, MapsActivity.class)
                                    .putExtra("latitude", location.getLatitude())
                                    .putExtra("longitude", location.getLongitude()));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShowSelectedItem.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ShowSelectedItem.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
        MySingleton.getInstance(ShowSelectedItem.this).addToRequestQueue(getLocationsRequest);
    }

    /**
     * Builds a fresh dialog on each click. The close icon dismisses it, and the subscribe button
     * opens the registration screen without dismissing it.
     */
    private void showNotRegisteredDialogBox() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The dialog is created from an empty builder, and the inflated layout is then set on the
        // dialog itself.
        final AlertDialog notRegisterDialogBox = dialogBuilder.create();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.user_not_registered, null);
        notRegisterDialogBox.setView(view);

        crossIconNotRegistered = view.findViewById(R.id.crossIconNotRegistered);
        crossIconNotRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notRegisterDialogBox.dismiss();
            }
        });

        subscribeButton = view.findViewById(R.id.subscribeBtnAvailOffer);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target. The activity's own startActivity
                // launches it.
                startActivity(new Intent(getApplicationContext(), RegisterUserActivity.class));
            }
        });

        // The dialog can also be closed by back or by a touch outside it.
        notRegisterDialogBox.setCancelable(true);
        notRegisterDialogBox.show();
    }

    /**
     * Shows the user's ID and sends the typed code for this deal. The server's result string
     * decides between an inline error and the success dialog.
     */
    private void showRegisteredDialogBox() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog registeredDialogBox = dialogBuilder.create();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.user_registered, null);
        registeredDialogBox.setView(view);

        // These lookups run on each call, so the fields refer to the views of the latest dialog.
        tvUserID = view.findViewById(R.id.userIDRedeemLayout);
        tvErrorMsg = view.findViewById(R.id.textViewErrorMsg);
        etRedeemCode = view.findViewById(R.id.etRedeemCode);
        submitButton = view.findViewById(R.id.submitBtnUserRegistered);
        crossIconRegistered = view.findViewById(R.id.crossIconUserRegistered);
        crossIconRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registeredDialogBox.dismiss();
            }
        });

        // This dialog is opened only from the registered branch, after the user-details response
        // has set userID.
        tvUserID.setText(userID);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field still sends a request, with an empty last path segment.
                // Uri.encode turns "AB 1/2" into "AB%201%2F2", so a slash cannot split the path.
                redeemCode = etRedeemCode.getText().toString();
                // The code is user input, so it is encoded before going into the URL path
                getAvailOffer_url = "https://api.example/Service.svc/Get_Avail_Offer/"
                        + dealID + "/" + userID + "/" + Uri.encode(redeemCode);

                // Each click queues a new request, so repeated taps send repeated attempts.
                JsonObjectRequest availOfferRequest = new JsonObjectRequest(Request.Method.GET, getAvailOffer_url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This result is a plain string, not an array like the other
                            // responses.
                            String availOfferResult = response.getString("Get_Avail_OfferResult");

                            // Only these two exact strings are handled. Any other result leaves
                            // the dialog unchanged with no message.
                            switch (availOfferResult) {
                                case "Incorrect Redeemed Code":
                                    // The dialog stays open, so the user can correct the code and
                                    // submit again.
                                    tvErrorMsg.setText(R.string.incorrect_redeem_code);
                                    break;

                                case "Redeemed Successful":
                                    // The redeem dialog closes before the success dialog opens.
                                    // The button is then set to the same state as the already-used
                                    // branch in onCreate.
                                    registeredDialogBox.dismiss();
                                    showRedeemSuccessful();
                                    availButton.setBackgroundColor(Color.GRAY);
                                    availButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(ShowSelectedItem.this, "You availed this offer", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShowSelectedItem.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(ShowSelectedItem.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });
                MySingleton.getInstance(ShowSelectedItem.this).addToRequestQueue(availOfferRequest);
            }
        });

        registeredDialogBox.setCancelable(true);
        registeredDialogBox.show();
    }

    /**
     * Confirms a successful redemption by showing the user ID, which the user-details response has
     * already set on this path.
     */
    private void showRedeemSuccessful() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog redeemDialog = dialogBuilder.create();
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.redeem_successful, null);
        redeemDialog.setView(view);

        crossIconRedeemLayout = view.findViewById(R.id.crossIconRedeemLayout);
        tvUserIDRedeemLayout = view.findViewById(R.id.userIDRedeemLayout);

        tvUserIDRedeemLayout.setText(userID);
        crossIconRedeemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemDialog.dismiss();
            }
        });

        // The dialog can also be closed by back or by a touch outside it, besides the cross icon.
        redeemDialog.setCancelable(true);
        redeemDialog.show();
    }
}
