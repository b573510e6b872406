// Stand-in for the Huawei ads SDK, which is not served: an ad request's parameters (none here).
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
