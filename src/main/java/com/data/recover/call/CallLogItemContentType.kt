package com.data.recover.call

import kotlin.jvm.internal.Lambda

internal class CallLogItemContentType(private val items: List<Any>) : Lambda<Any?>(1), Function1<Int, Any?> {

    // Items carry no content type
    override fun invoke(index: Int): Any? {
        // Still reads the item, so an index outside the list throws.
        items[index]
        return null
    }
}
