/* Stand-in for Facebook Audience Network's AdSize: no ad network can be had here. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
