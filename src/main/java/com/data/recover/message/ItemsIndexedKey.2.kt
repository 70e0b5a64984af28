package com.data.recover.message

class ItemsIndexedKey(private val key:(Int,Any) -> Any,private val items:List<Any>): (Int) -> Any{
    override fun invoke(i: Int): Any {
        // The key receives both the index and the item; an out-of-range i throws.
        return key(i,items[i])
    }
}
