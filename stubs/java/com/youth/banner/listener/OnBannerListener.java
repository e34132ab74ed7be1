/*
 * Stand-in for com.youth.banner.listener.OnBannerListener of the youth banner library 1.x (not
 * served by Maven Central): told the position of the page clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
