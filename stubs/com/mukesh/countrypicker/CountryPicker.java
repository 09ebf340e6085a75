// Stand-in for the country picker library's look-up: the network's country, else the default Locale's.
package com.mukesh.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryPicker {
    private final Context context;

    private CountryPicker(Context context) {
        this.context = context;
    }

    public Country getCountryFromSIM() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephony == null ? null : telephony.getNetworkCountryIso();
        // Uses the network country, else the Locale's; the library reads the SIM's and may give
        // null.
        return new Country(code == null || code.isEmpty() ? Locale.getDefault().getCountry() : code);
    }

    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(context);
        }
    }
}
