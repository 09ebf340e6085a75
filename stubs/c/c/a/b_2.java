// Stand-in for the country look-up library: the network's country, else the default Locale's.
package c.c.a;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class b_2 {
    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    // country
    public Country b() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephony == null ? null : telephony.getNetworkCountryIso();
        return new Country(code == null || code.isEmpty() ? Locale.getDefault().getCountry() : code);
    }

    // builder
    public static class d_2 {
        private Context context;

        public d_2 h(Context context) {
            this.context = context;
            return this;
        }

        public b_2 g() {
            return new b_2(context);
        }
    }

    public static class Country {
        private final String code;

        Country(String code) {
            this.code = code;
        }

        public String a() {
            return code;
        }
    }
}
