// Stand-in for the ad service's AdRequest: no ads are fetched or shown in this build.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
