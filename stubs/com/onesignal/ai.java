// Stand-in for OneSignal push: it keeps what it is told.
package com.onesignal;

import android.content.Context;

public class ai {
    public static boolean consentRequired, consentGiven, initialized;
    public static l displayType;

    public enum l {
        Notification
    }

    public static void a(boolean given) {
        consentGiven = given;
    }

    public static void b(boolean required) {
        consentRequired = required;
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder a(l type) {
            displayType = type;
            return this;
        }

        public void a() {
            initialized = true;
        }
    }
}
