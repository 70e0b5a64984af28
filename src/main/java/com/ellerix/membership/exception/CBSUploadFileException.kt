package com.ellerix.membership.exception

/** An upload that came back without a location. */
object CBSUploadFileException : Exception("upload returned no location")
