// Stand-in for Google Mobile Ads' AdMobAdapter: only its class names the extras of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
