// Stand-in for the ad service's AdListener: no ads are fetched or shown in this build.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
