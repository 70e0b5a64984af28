/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.data.recover.setting

object RecoverPathItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
