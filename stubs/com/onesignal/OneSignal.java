// Stand-in for OneSignal push: it keeps what it is told.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static boolean consentRequired, consentGiven, initialized;
    public static OSInFocusDisplayOption displayType;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static void provideUserConsent(boolean given) {
        consentGiven = given;
    }

    public static void setRequiresUserPrivacyConsent(boolean required) {
        consentRequired = required;
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption type) {
            displayType = type;
            return this;
        }

        public void init() {
            // Set at once even without required consent, which real OneSignal waits for.
            initialized = true;
        }
    }
}
