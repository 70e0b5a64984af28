package com.data.recover.message

/**
 * Every item gets the same null content type.
 */
class ItemsIndexedContentType(private val items:List<Any>): (Int) -> String?{
    override fun invoke(i: Int): String? {
        items[i]
        return null
    }
}
