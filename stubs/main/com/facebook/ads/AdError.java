/* Stand-in for Facebook Audience Network's AdError: no ad network can be had here. */
package com.facebook.ads;

public class AdError {
}
