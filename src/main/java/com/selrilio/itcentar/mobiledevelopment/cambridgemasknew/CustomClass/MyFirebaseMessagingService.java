package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Saves the push token that Firebase Cloud Messaging hands the app, for the main screen to send
 * to the server.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // notificationActive goes back to false, so that the new token is sent once.
        getSharedPreferences("settings", MODE_PRIVATE).edit().putString("notificationFireBaseToken", token)
                .putBoolean("notificationActive", false).apply();
    }
}
