// Stand-in for Firebase Cloud Messaging: it keeps what it is told.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging messaging = new FirebaseMessaging();
    public boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return messaging;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
