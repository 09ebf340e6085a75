// Stand-in for Firebase Cloud Messaging (FirebaseMessaging): it keeps what it is told.
package com.google.firebase.messaging;

public class a_2 {
    private static final a_2 messaging = new a_2();
    public boolean autoInitEnabled;

    public static a_2 a() {
        return messaging;
    }

    public void a(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
