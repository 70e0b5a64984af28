package com.ellerix.membership.api.bean

/**
 * The reply of a file upload: where the file now lies.
 */
class UploadBean {
    var location: String? = null
}
