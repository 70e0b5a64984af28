/*
 * Builds a lazy-list item key by passing a position and the item at that position to the supplied
 * key function.
 */
package com.data.recover.call

internal class CallLogItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>
) :
    (Int) -> Any {

    override fun invoke(position: Int): Any {
        return key.invoke(position, items[position])
    }
}
