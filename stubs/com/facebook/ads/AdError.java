package com.facebook.ads;

/** Stand-in for the Audience Network SDK: the error every stand-in ad reports, as none is served. */
public class AdError {
}
