// Stand-in for Firebase Remote Config: it answers the values of its
// defaults XML resource, and its fetch completes with nothing new.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import helium.wordoftheday.learnenglish.vocab.MainApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        // A new instance on each call, unlike the SDK's single one, so defaults set on one object
        // are not seen through another.
        return new FirebaseRemoteConfig();
    }

    // defaults: <defaultsMap><entry><key>..</key><value>..</value></entry>...
    public void setDefaults(int xmlResId) {
        try (XmlResourceParser parser = MainApplication.getInstance().getResources().getXml(xmlResId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("key")) key = parser.nextText();
                else if (parser.getName().equals("value")) values.put(key, parser.nextText());
            }
        } catch (Exception e) {
            Log.e("RemoteConfig", "Defaults not read", e);
        }
    }

    public Task<Void> fetch(long cacheSeconds) {
        return Tasks.forResult(null);
    }

    // nothing was fetched
    public boolean activateFetched() {
        return false;
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
