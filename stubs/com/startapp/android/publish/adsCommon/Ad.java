package com.startapp.android.publish.adsCommon;

/** Stand-in for the StartApp SDK: an ad, as display listeners receive it. */
public abstract class Ad {
}
