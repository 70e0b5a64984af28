package com.data.recover.message

/**
 * Returning null puts SMS and MMS rows in one reuse pool: every item gets the same null content
 * type.
 */
class ItemsIndexedContentType(private val items: List<MessageItem>) : (Int) -> Any? {

    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
