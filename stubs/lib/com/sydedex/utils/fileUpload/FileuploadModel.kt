// Stand-in for the chat SDK's com.sydedex.utils.fileUpload.FileuploadModel: a file being copied for upload.
package com.sydedex.utils.fileUpload

class FileuploadModel(val filePath: String?)
