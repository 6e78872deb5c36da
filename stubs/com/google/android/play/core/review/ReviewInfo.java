// Stand-in for the Play in-app review library's review token (not served here).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
