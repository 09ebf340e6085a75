// Stand-in for Google's consent SDK (ConsentInformation): the user counts as in the EEA when the
// default Locale's country is an EEA country. There is no consent server to update from.
package com.google.ads.consent;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT",
            "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("No consent server here");
    }

    /**
     * An empty or unlisted country gives false, while the SDK answers true when the location is
     * unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return EEA.contains(Locale.getDefault().getCountry());
    }
}
