/*
 * Holds a selection's media type, item count and total size. Equality and hashing cover all three
 * fields, so two states with identical values compare equal.
 */
package com.data.recover.media

import com.dravorix.data.model.MediaType

class SelectState(val type:MediaType = MediaType.IMAGE, val selectNum: Int = 0,val size:Long=0L) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectState) return false

        if (type != other.type) return false
        if (selectNum != other.selectNum) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Each field is mixed in with the usual multiplier of 31, in declaration order.
        result = 31 * result + selectNum.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "SelectState(type=$type, selectNum=$selectNum, size=$size)"
    }


}
