// Stand-in for the in-app billing library's Inventory: it answers from Billing, on the main looper a
// moment later, as the billing service does.
package org.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class x {
    private final Billing billing;

    x(Billing billing) {
        this.billing = billing;
    }

    // load
    public void a(d request, a_2 callback) {
        c products = new c();
        // One product, whatever the request names.
        products.add(new b_2());
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.a(products), 100);
    }

    public interface a_2 {
        void a(c products);
    }

    public static class c extends ArrayList<b_2> {
    }

    // a product
    public class b_2 {
        public Sku a(String sku) {
            String price = billing.prices.get(sku);
            return price == null ? null : new Sku(price);
        }

        // purchased in the given state
        public boolean a(String sku, ag.a_2 state) {
            return state == ag.a_2.PURCHASED && billing.owned.contains(sku);
        }
    }

    public static class Sku {
        // price
        public final String b;

        Sku(String price) {
            b = price;
        }
    }

    public static class d {
        // create
        public static d b() {
            return new d();
        }

        // load all purchases
        public d c() {
            return this;
        }

        // load skus
        public d a(String product, String... skus) {
            // Skus are not recorded, so lookups see every sku added to Billing.
            return this;
        }
    }
}
