// Stand-in for the ad service's MobileAds: initialising does nothing in this build.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
