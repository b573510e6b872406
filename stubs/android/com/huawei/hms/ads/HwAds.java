// Stand-in for the Huawei ads SDK, which is not served: init has nothing to set up.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    public static void init(Context context) {
    }
}
