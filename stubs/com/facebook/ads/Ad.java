package com.facebook.ads;

/** Stand-in for the Audience Network SDK: an ad, as its listeners receive it. */
public interface Ad {
}
