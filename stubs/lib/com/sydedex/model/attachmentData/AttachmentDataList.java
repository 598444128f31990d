// Stand-in for the chat SDK's com.sydedex.model.attachmentData.AttachmentDataList: one file shared in a conversation.
package com.sydedex.model.attachmentData;

public class AttachmentDataList {
    public String muid;
    public String url;
    public String imageUrl;
    public String thumbnailUrl;
    public String fileName;
    public String document_type;
}
