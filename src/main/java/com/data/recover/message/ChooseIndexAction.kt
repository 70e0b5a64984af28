/*
 * Binds a fixed index to a callback, giving a no-argument action.
 */
package com.data.recover.message

class ChooseIndexAction(private val onChoose: (Int) -> Unit,private val index: Int): () -> Unit{
    override fun invoke() {
        onChoose(index)
    }
}
