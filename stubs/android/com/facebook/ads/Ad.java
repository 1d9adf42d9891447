// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): any ad handed to an AdListener.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
