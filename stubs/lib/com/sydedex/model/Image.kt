// Stand-in for the chat SDK's com.sydedex.model.Image: the picture ImageDisplayActivity shows.
package com.sydedex.model

import java.io.Serializable

class Image(
    val url: String?,
    val thumbnailUrl: String?,
    val muid: String?,
    val localPath: String?,
    val date: String?
) : Serializable
