package com.data.recover.call

internal class CallLogItemContentType(private val items: List<Any>) : (Int) -> Any? {

    // Items carry no content type
    override fun invoke(index: Int): Any? {
        // Still reads the item, so an index outside the list throws.
        items[index]
        return null
    }
}
