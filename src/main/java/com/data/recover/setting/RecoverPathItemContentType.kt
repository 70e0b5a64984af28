/*
 * Adapts a per-entity content-type function to the index-based form a lazy list uses by looking up
 * items[index].
 */
package com.data.recover.setting

import com.dravorix.data.model.RecoverPathEntity

class RecoverPathItemContentType(
    private val contentType: (RecoverPathEntity) -> Any?,
    private val items: List<RecoverPathEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
