package com.data.recover.utils

import com.dravorix.data.model.MediaType
import com.dravorix.data.model.MmsPart

object MessageUtils {
    /** MmsPart.type (2 video, 4 image, 8 audio) as the media kind the preview shows. */
    fun mmsPartConvert(part: MmsPart): MediaType = when (part.type) {
        2 -> MediaType.VIDEO
        4 -> MediaType.IMAGE
        8 -> MediaType.AUDIO
        else -> MediaType.FILE
    }
}
