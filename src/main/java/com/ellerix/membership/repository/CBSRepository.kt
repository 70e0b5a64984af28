/*
 * Uploads each feedback attachment in parallel, pairs each returned location with its file name,
 * and posts the list as a JSON string along with the feedback fields. The uploads run as async
 * children of one coroutineScope, so the feedback is posted only after every upload completes. An
 * upload that still fails escapes the scope and stops the post. A null filePaths skips uploading
 * and sends null attachment info.
 */
package com.ellerix.membership.repository

import com.alibaba.fastjson.JSON
import com.ellerix.membership.MembershipClient
import com.ellerix.membership.exception.CBSUploadFileException
import com.ellerix.membership.retry
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class CBSRepository(val client: MembershipClient) {
    private val api = client.api
    private val pid = client.pid

    suspend fun postFeedback(
        uid: String,
        email: String,
        contact: String,
        filePaths: List<String>?,
        type: String,
        version: String
    ) = run {
        // coroutineScope returns only after every upload has finished, so getCompleted() is safe here
        val imgPath = coroutineScope {
            // map keeps input order, so attachment entries line up with filePaths; an empty list
            // yields an empty JSON array.
            filePaths?.map { filePath ->
                async {
                    retry(3) {
                        val file = File(filePath)
                        val filePart = MultipartBody.Part.createFormData(
                            "file",
                            file.name,
                            file.asRequestBody("multipart/form-data".toMediaType())
                        )
                        val sign = MultipartBody.Part.createFormData("sign", "UPLOAD_SIGN_PLACEHOLDER")
                        val resp = api.upload(filePart, sign)
                        val location = resp.data?.location
                        // A missing or empty location counts as a failed upload inside retry,
                        // instead of producing an entry without a URL.
                        if (location.isNullOrEmpty()) {
                            throw CBSUploadFileException
                        } else {
                            mapOf("file_url" to location, "file_name" to file.name)
                        }
                    }
                }
            }
        }?.map { it.getCompleted() }
        // For example, two files become a JSON array of two objects, each with file_url and
        // file_name keys.
        val attachmentInfo = imgPath?.let { JSON.toJSONString(it) }
        api.postFeedback(
            "p$pid",
            uid,
            email,
            contact,
            attachmentInfo,
            type,
            version
        )
    }
}
