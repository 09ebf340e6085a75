// Stand-in for the in-app billing library's Billing: nothing can be bought here. Its inventory
// holds only what a test puts there.
package org.a.a.a;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Billing {
    final Map<String, String> prices = new HashMap<>();
    final Set<String> owned = new HashSet<>();

    // For tests: a product at a price, owned or not.
    public void addSku(String sku, String price, boolean isOwned) {
        prices.put(sku, price);
        if (isOwned) owned.add(sku);
    }
}
