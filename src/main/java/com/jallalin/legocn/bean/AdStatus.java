/*
 * Element type of the ad-config list, with a version, a channel and an ads on/off flag that are
 * read-only here.
 */
package com.jallalin.legocn.bean;

public class AdStatus {

    private int version;
    private String channel;               //渠道
    private boolean adSwitch;

    public int getVersion() {
        return version;
    }


    public String getChannel() {
        return channel;
    }


    public boolean isAdSwitch() {
        return adSwitch;
    }


}
