// Stand-in for the chat SDK's com.sydedex.constant.FuguAppConstant: the document types of attachments.
package com.sydedex.constant

object FuguAppConstant {
    enum class DocumentType(private val type: String) {
        IMAGE("image"), VIDEO("video"), AUDIO("audio"), FILE("file");

        override fun toString() = type
    }
}
