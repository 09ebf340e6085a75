// Stand-in for the in-app billing library's BillingRequests: a purchase fails as billing
// unavailable, or as ITEM_ALREADY_OWNED for an owned item.
package org.a.a.a;

public class h {
    static final int BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7;
    private final Billing billing;

    h(Billing billing) {
        this.billing = billing;
    }

    // purchase
    public void a(String product, String sku, String payload, s<ag> purchaseFlow) {
        // Answers the listener at once, without opening the store's purchase screen.
        if (billing.owned.contains(sku))
            purchaseFlow.a(ITEM_ALREADY_OWNED, new Exception("ITEM_ALREADY_OWNED"));
        else
            purchaseFlow.a(BILLING_UNAVAILABLE, new Exception("BILLING_UNAVAILABLE"));
    }
}
