// Stand-in for the in-app billing library's Purchase and its state (ag.a_2).
package org.a.a.a;

public class ag {
    public enum a_2 {
        /**
         * Only PURCHASED; the real state enum has more values.
         */
        PURCHASED
    }
}
