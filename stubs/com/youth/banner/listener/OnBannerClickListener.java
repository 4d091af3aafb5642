// Replacement of Banner (com.youth.banner), written from the app's calls: told which page (counted from 1) was tapped.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
