// Stand-in for Fabric: it keeps the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static final List<Object> kits = new ArrayList<>();

    public static void with(Context context, Object... kits) {
        // Kits are only stored here, while Fabric itself initializes them.
        Fabric.kits.addAll(Arrays.asList(kits));
    }

    public static boolean isInitialized() {
        return !kits.isEmpty();
    }
}
