/*
 * Builds the main screen as one ViewPager tab per category fetched from the service, each tab an
 * app Fragment given its category ID and the globally selected city ID. At the same time it looks
 * up the device's Android ID on the service and records whether the device belongs to a user and
 * whether that user has days left, in a static field and GlobalVariables.sStatus. The options menu
 * opens other screens and a city picker; choosing a city writes GlobalVariables.selectedCityID and
 * pushes it into every tab. All network calls go through the shared MySingleton queue and report
 * failures with toasts.
 */
package com.software.enaayah.hotdeals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this instance and is readable through getIsUserRegistered; it is ""
     * until the user-details answer arrives, then "Registered" or "Not Registered", and keeps its
     * last value if parsing fails.
     */
    private static String isUserRegistered = "";

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * userID and userName stay null unless the user-details answer has at least one entry; they
     * are only passed on when isUserRegistered is "Registered".
     */
    private String deviceID, userID, userName;
    private String getCategories_url, getUserDetails_url, getCities_url;

    /**
     * Shared by all three requests of this screen: any transport or HTTP failure only logs and
     * shows the same toast, leaving the pager and the registration state unchanged.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout is inflated from resources already switched
        // to the saved locale.
        applySavedLanguage();
        setContentView(R.layout.activity_main);

        // The Android ID identifies this device to the service; it becomes the last path segment
        // of the user-details request.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        viewPager = findViewById(R.id.viewPager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        getCategories_url = "http://hotdeals.example/Service.svc/Get_Categories";
        JsonObjectRequest getCategoriesRequest = new JsonObjectRequest(Request.Method.GET, getCategories_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray getCategoriesArray = response.getJSONArray("Get_CategoriesResult");
                    for (int i = 0; i < getCategoriesArray.length(); i++) {
                        JSONObject getCategoriesObject = getCategoriesArray.getJSONObject(i);
                        // Each entry becomes one tab in response order; a missing CategoryID or
                        // CategoryName throws JSONException and leaves the loop, so the adapter is
                        // never attached and the toast below shows.
                        Category category = new Category(getCategoriesObject.getString("CategoryID"),
                                getCategoriesObject.getString("CategoryName"));

                        Fragment fragment = new Fragment();
                        fragment.categoryID = category.getCategoryID();
                        // The city is copied at creation; later city changes reach the tab only
                        // through the loop in chooseCity.
                        fragment.cityID = GlobalVariables.selectedCityID;
                        viewPagerAdapter.addFragment(fragment, category);
                    }
                    // Attached once, after all pages are added, so the pager sees the full page
                    // count at once; an empty array gives a pager with no tabs.
                    viewPager.setAdapter(viewPagerAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(getCategoriesRequest);

        //Checking whether this device belongs to a user, and whether the user's subscription is running

        getUserDetails_url = "https://hotdeals.example/Service.svc/Get_User_Details/" + deviceID;
        // Independent of the categories request; neither waits for the other, so the tabs may
        // appear before or after the registration state is known.
        JsonObjectRequest getUserDetailsRequest = new JsonObjectRequest(Request.Method.GET, getUserDetails_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("Get_User_DetailsResult");
                    // No entry means the device has no account; userID and userName stay null.
                    if (jsonArray.length() == 0) {
                        isUserRegistered = "Not Registered";
                        return;
                    }
                    // Only the first entry is used. DaysLeft 30 gives "Subscribed"; 0 or a
                    // negative number gives "UnSubscribed".
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    isUserRegistered = "Registered";
                    userID = jsonObject.getString("UserID");
                    userName = jsonObject.getString("UserName");
                    GlobalVariables.sStatus = jsonObject.getInt("DaysLeft") > 0 ? "Subscribed" : "UnSubscribed";
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(getUserDetailsRequest);
    }

    // Applies the language saved by ENAR, the way ENAR changes it
    private void applySavedLanguage() {
        String lang_code = getSharedPreferences("appLanguage", MODE_PRIVATE).getString("userLanguage", null);
        // With no saved code the device's own locale is left as is; a code such as "ar" becomes
        // the locale of the shared Resources configuration.
        if (lang_code != null) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = new Locale(lang_code);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static String getIsUserRegistered() {
        return isUserRegistered;
    }

    /**
     * Reports a usable network only when an active network exists and is connected; no active
     * network (null) gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other ID goes to the superclass.
        switch (item.getItemId()) {
            case R.id.chooseCity:
                chooseCity();
                return true;

            case R.id.language:
                startActivity(new Intent(MainActivity.this, ENAR.class));
                return true;

            case R.id.postAnOffer:
                startActivity(new Intent(MainActivity.this, PostAnOffer.class));
                return true;

            case R.id.couponsAvailed:
                // Before the user-details answer arrives the field is "", so the toast shows here
                // just as for an unregistered device.
                if (isUserRegistered.equals("Registered")) {
                    startActivity(new Intent(MainActivity.this, CouponsAvailed.class)
                            .putExtra("user_ID", userID)
                            .putExtra("userName", userName));
                } else {
                    Toast.makeText(MainActivity.this, "Please register first", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.alreadyAUser:
                startActivity(new Intent(MainActivity.this, AlreadyAUser.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void chooseCity() {
        // The city list is fetched afresh on every menu tap, and the dialog opens only once the
        // answer arrives.
        getCities_url = "http://hotdeals.example/Service.svc/Get_Cities";
        JsonObjectRequest getCitiesRequest = new JsonObjectRequest(Request.Method.GET, getCities_url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray getCitiesArray = response.getJSONArray("Get_CitiesResult");
                    // cityIDs and cityNames are parallel: row i of the dialog shows the name whose
                    // ID sits at cityIDs[i]; cityIDs is final because the click listener captures
                    // it.
                    final String[] cityIDs = new String[getCitiesArray.length()];
                    String[] cityNames = new String[getCitiesArray.length()];

                    for (int i = 0; i < getCitiesArray.length(); i++) {
                        cityIDs[i] = getCitiesArray.getJSONObject(i).getString("CityID");
                        cityNames[i] = getCitiesArray.getJSONObject(i).getString("CityName");
                    }

                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(R.string.choose_city)
                            .setItems(cityNames, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the tapped row: tapping the second city (which = 1)
                                    // stores cityIDs[1].
                                    GlobalVariables.selectedCityID = cityIDs[which];
                                    // Every tab gets the new city, but only tabs whose view exists
                                    // reload now; the others just hold the ID.
                                    for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                                        Fragment fragment = (Fragment) viewPagerAdapter.getItem(i);
                                        fragment.cityID = GlobalVariables.selectedCityID;
                                        if (fragment.getView() != null) {
                                            fragment.onReloadView();
                                        }
                                    }
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(getCitiesRequest);
    }
}
