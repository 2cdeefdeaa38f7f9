package com.software.enaayah.hotdeals;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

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
        /* Implement this  method to
         * send token to your app server
         * */
    }
}
