package com.facebook.ads;

/** Stand-in for the Audience Network SDK: an interstitial, never loaded or shown. */
public class InterstitialAd {
}
