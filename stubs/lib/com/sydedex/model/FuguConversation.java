// Stand-in for the chat SDK's com.sydedex.model.FuguConversation: the conversation FuguChatActivity shows.
package com.sydedex.model;

public class FuguConversation {
    private Long labelId;
    private String label;
    private String transactionId;
    private String userName;
    private Long userId;
    private String enUserId;
    private boolean openChat;

    public Long getLabelId() { return labelId; }
    public void setLabelId(Long labelId) { this.labelId = labelId; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getEnUserId() { return enUserId; }
    public void setEnUserId(String enUserId) { this.enUserId = enUserId; }
    public boolean isOpenChat() { return openChat; }
    public void setOpenChat(boolean openChat) { this.openChat = openChat; }
}
