// Stand-in for the chat SDK's com.sydedex.CaptureUserData: the chat user (ids are given by HippoConfig.initHippoConfig).
package com.sydedex;

public class CaptureUserData {
    private String lang;
    private String fullName;
    private String userUniqueKey;
    private String email;
    private String phoneNumber;
    private Long userId;
    private String enUserId;

    public String getLang() { return lang; }
    public void setLang(String lang) { this.lang = lang; }
    public String getFullName() { return fullName; }
    public String getUserUniqueKey() { return userUniqueKey; }
    public String getEmail() { return email; }
    public String getPhoneNumber() { return phoneNumber; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getEnUserId() { return enUserId; }
    public void setEnUserId(String enUserId) { this.enUserId = enUserId; }

    public static class Builder {
        private final CaptureUserData data = new CaptureUserData();

        public Builder setLang(String lang) { data.lang = lang; return this; }
        public Builder fetchBusinessLang(boolean fetch) { return this; }
        public Builder fullName(String fullName) { data.fullName = fullName; return this; }
        public Builder userUniqueKey(String key) { data.userUniqueKey = key; return this; }
        public Builder email(String email) { data.email = email; return this; }
        public Builder phoneNumber(String phoneNumber) { data.phoneNumber = phoneNumber; return this; }
        public CaptureUserData build() { return data; }
    }
}
