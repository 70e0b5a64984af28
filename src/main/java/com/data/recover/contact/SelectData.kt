/*
 * Holds how many items are selected, which defaults to zero.
 */
package com.data.recover.contact

data class SelectData(val selectNum: Int = 0)
