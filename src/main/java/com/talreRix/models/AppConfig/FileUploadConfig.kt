/*
 * Holds the access key, secret, policy, signature, ACL and bucket details that the server sends
 * for file uploads, deserialized by Gson. key is non-null and defaults to an empty string, while
 * the other strings default to null.
 */
package com.talreRix.models.AppConfig

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FileUploadConfig : Serializable {

    @SerializedName("acl")
    @Expose
    var acl: String? = null

    @SerializedName("aws_access_key_id")
    @Expose
    var awsAccessKeyID: String? = null

    @SerializedName("aws_secret_access_key")
    @Expose
    var awsSecretAccessKey: String? = null

    @SerializedName("bucket_name")
    @Expose
    var bucketName: String? = null

    @SerializedName("bucket_url")
    @Expose
    var bucketUrl: String? = null

    @SerializedName("policy")
    @Expose
    var policy: String? = null

    @SerializedName("signature")
    @Expose
    var signature: String? = null

    /**
     * The only numeric field here; it stays null when the JSON omits it.
     */
    @SerializedName("success_action_status")
    @Expose
    var successActionStatus: Int? = null

    @SerializedName("key")
    @Expose
    var key: String = ""
}
