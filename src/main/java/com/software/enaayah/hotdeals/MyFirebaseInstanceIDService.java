/*
 * Responds when Firebase issues a new device token for this install. It reads the token, logs it,
 * and reports it with the device's Android ID to the deals web service. The report is a GET
 * request placed on the shared MySingleton request queue. The reply is only logged, and a failure
 * is not retried.
 */
package com.software.enaayah.hotdeals;

import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

// Java Class to handle with firebase device token refresh
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService
{
    // TAG
    private static final String TAG = "MyFirebaseInstanceIDSer";

    // Calling function when onTokenRefresh() called
    @Override
    public void onTokenRefresh()
    {
        // Calling FirebaseInstanceId.getInstance().getToken()
        String refreshToken = FirebaseInstanceId.getInstance().getToken();

        // Printing updated device token on logcat
        Log.d(TAG, "Refreshed token: " + refreshToken);

        // Calling function to send token on server
        sendRegistrationToServer(refreshToken);
    }

    // Function to send Device Token on server
    private void sendRegistrationToServer(String token)
    {
        // The Android ID becomes the first path segment, so the server receives the token together
        // with this device's ID.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The token is run through Uri.encode so that reserved characters in it stay inside one
        // path segment. The device ID is appended without encoding.
        String postDeviceToken_url = "https://hotdeals.example/Service.svc/Post_Device_Token/" + deviceID + "/" + Uri.encode(token);

        // The request body is null because both values travel in the URL.
        JsonObjectRequest postDeviceTokenRequest = new JsonObjectRequest(Request.Method.GET, postDeviceToken_url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // optString returns an empty string when the key is missing, so a reply without it
                // is logged rather than throwing.
                Log.d(TAG, "Device token sent: " + response.optString("Post_Device_TokenResult"));
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e(TAG, "Device token not sent", error);
            }
        });
        // The request runs asynchronously, and the listeners above fire later on Volley's delivery
        // thread.
        MySingleton.getInstance(this).addToRequestQueue(postDeviceTokenRequest);
    }
}
