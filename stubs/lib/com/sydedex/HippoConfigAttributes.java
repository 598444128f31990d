// Stand-in for the chat SDK's com.sydedex.HippoConfigAttributes: what the app tells the chat at start.
package com.sydedex;

import java.util.HashMap;

public class HippoConfigAttributes {
    private String appType;
    private String appKey;
    private CaptureUserData captureUserData;
    private String environment;
    private String provider;
    private String deviceToken;
    private AdditionalInfo additionalInfo;
    private String imagePath;
    private HippoColorConfig colorConfig;

    public String getAppKey() { return appKey; }
    public CaptureUserData getCaptureUserData() { return captureUserData; }
    public String getProvider() { return provider; }
    public AdditionalInfo getAdditionalInfo() { return additionalInfo; }
    public String getImagePath() { return imagePath; }
    public HippoColorConfig getColorConfig() { return colorConfig; }

    public static class Builder {
        private final HippoConfigAttributes attributes = new HippoConfigAttributes();

        public Builder setAppType(String appType) { attributes.appType = appType; return this; }
        public Builder setAppKey(String appKey) { attributes.appKey = appKey; return this; }
        public Builder setCaptureUserData(CaptureUserData data) { attributes.captureUserData = data; return this; }
        public Builder setEnvironment(String environment) { attributes.environment = environment; return this; }
        public Builder setProvider(String provider) { attributes.provider = provider; return this; }
        public Builder setShowLog(boolean showLog) { return this; }
        public Builder setUnreadCount(boolean unreadCount) { return this; }
        public Builder setDeviceToken(String token) { attributes.deviceToken = token; return this; }
        public Builder setAdditionalInfo(AdditionalInfo info) { attributes.additionalInfo = info; return this; }
        public Builder setImagePath(String imagePath) { attributes.imagePath = imagePath; return this; }
        public Builder setColorConfig(HippoColorConfig colorConfig) { attributes.colorConfig = colorConfig; return this; }
        public Builder setDeepLinks(HashMap<String, String> deepLinks) { return this; }
        public HippoConfigAttributes build() { return attributes; }

        @Override
        public String toString() {
            return "HippoConfigAttributes{appType=" + attributes.appType + ", environment=" + attributes.environment
                    + ", provider=" + attributes.provider + "}";
        }
    }
}
