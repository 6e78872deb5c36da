// Stand-in for the Facebook Audience Network media view (not served here): shows nothing, no ad ever fills.
package com.facebook.ads;

public class MediaView {
}
