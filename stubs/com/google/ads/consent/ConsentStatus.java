// Stand-in for Google's consent SDK: the consent status (no update ever reports one here).
package com.google.ads.consent;

/**
 * No constants, unlike the SDK's PERSONALIZED, NON_PERSONALIZED and UNKNOWN.
 */
public enum ConsentStatus {
}
