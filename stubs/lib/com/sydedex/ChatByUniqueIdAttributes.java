// Stand-in for the chat SDK's com.sydedex.ChatByUniqueIdAttributes: which conversation HippoConfig.openChatByUniqueId opens.
package com.sydedex;

import java.util.ArrayList;

public class ChatByUniqueIdAttributes {
    private String transactionId;
    private String userUniqueKey;
    private ArrayList<String> tags;
    private String agentEmail;
    private boolean insertBotId;
    private boolean singleChannelTransactionId;

    public String getTransactionId() { return transactionId; }
    public String getUserUniqueKey() { return userUniqueKey; }
    public ArrayList<String> getTags() { return tags; }
    public String getAgentEmail() { return agentEmail; }

    public static class Builder {
        private final ChatByUniqueIdAttributes attributes = new ChatByUniqueIdAttributes();

        public Builder setTransactionId(String transactionId) { attributes.transactionId = transactionId; return this; }
        public Builder setUserUniqueKey(String key) { attributes.userUniqueKey = key; return this; }
        public Builder setTags(ArrayList<String> tags) { attributes.tags = tags; return this; }
        public Builder setAgentEmail(String email) { attributes.agentEmail = email; return this; }
        public Builder setInsertBotId(boolean insert) { attributes.insertBotId = insert; return this; }
        public Builder setSingleChannelTransactionId(boolean single) { attributes.singleChannelTransactionId = single; return this; }
        public ChatByUniqueIdAttributes build() { return attributes; }
    }
}
