// Stand-in for the Aliyun player SDK (an engine, not rebuilt).
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public String mReferrer;
    public String mUserAgent;
    private String[] customHeaders;

    public String[] getCustomHeaders() {
        return customHeaders;
    }

    public void setCustomHeaders(String[] customHeaders) {
        this.customHeaders = customHeaders;
    }
}
