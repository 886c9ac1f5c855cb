/* Plain stand-in for the Millennial Media ad SDK, not the SDK: it shows no ads. */
package com.millennialmedia.android;

/** The targeting of an ad request; this stand-in targets nothing. */
public class MMRequest {
}
