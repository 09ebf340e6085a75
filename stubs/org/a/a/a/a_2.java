// Stand-in for the in-app billing library's ActivityCheckout. Its purchase flow is the listener
// it is given.
package org.a.a.a;

import android.content.Intent;

public class a_2 {
    private final Billing billing;
    private s<ag> purchaseListener;

    a_2(Billing billing) {
        this.billing = billing;
    }

    // start
    public void b() {
    }

    // stop
    public void d() {
    }

    // create purchase flow
    public void a(s<ag> listener) {
        purchaseListener = listener;
    }

    // purchase flow
    public s<ag> e() {
        return purchaseListener;
    }

    // inventory
    public x c() {
        return new x(billing);
    }

    // when ready
    public void b(n.a_2 onReady) {
        onReady.a(new h(billing));
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        // Always false: no request code is handled here, unlike the real checkout.
        return false;
    }
}
