// Stand-in for the in-app billing library's Checkout and its on-ready callback (n.a_2).
package org.a.a.a;

import android.app.Activity;

public class n {
    public static org.a.a.a.a_2 a(Activity activity, Billing billing) {
        // The activity is ignored here, unlike the real checkout, which holds it.
        return new org.a.a.a.a_2(billing);
    }

    public interface a_2 {
        void a(h requests);
    }
}
