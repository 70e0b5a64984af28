/*
 * A menu entry: icon resource, title, and the MineFunctionType it stands for.
 */
package com.dravorix.data.model

data class MineFunction(
    val drawableId: Int,
    val title: String,
    val type: MineFunctionType
)

enum class MineFunctionType {
    Order,
    Feedback,
    About,
    Update,
    Login,
    LogOut,
    RecoverPath
}
