package com.data.recover.message

/**
 * Lazy list keys must be unique; a duplicate key fails at runtime.
 */
class ItemsIndexedKey(private val key: (Int, MessageItem) -> Any, private val items: List<MessageItem>) : (Int) -> Any {

    /**
     * The key receives both the index and the item. An index outside items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
