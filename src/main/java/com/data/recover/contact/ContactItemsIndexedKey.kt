/*
 * Turns an index-and-contact key function into an index-only function by looking up each contact
 * in items.
 */
package com.data.recover.contact

import com.dravorix.data.model.ContactBean

class ContactItemsIndexedKey(
    private val key: (index: Int, item: ContactBean) -> Any,
    private val items: List<ContactBean>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
