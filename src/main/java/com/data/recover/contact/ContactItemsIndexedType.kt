package com.data.recover.contact

import com.dravorix.data.model.ContactBean

class ContactItemsIndexedType(private val items: List<ContactBean>) : (Int) -> Any? {
    // The content type is always null; the item is only looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, as the key lookup does.
        items[index]
        return null
    }
}
