// Stand-in for Fabric: it keeps the kits it is started with.
package io.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class c {
    public static final List<Object> kits = new ArrayList<>();

    public static void a(Context context, Object... kits) {
        c.kits.addAll(Arrays.asList(kits));
    }

    // initialised
    public static boolean j() {
        return !kits.isEmpty();
    }
}
