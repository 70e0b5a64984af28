/*
 * Shows toasts through Toaster, from a resource id or from text.
 */
package com.dravorix.ui.compoents

import androidx.annotation.StringRes
import com.hjq.toast.Toaster

fun showToast(@StringRes id: Int) = Toaster.show(id)

fun showToast(text: String) = Toaster.show(text)

/**
 * Without this name it would clash with showToast(Int) on the JVM.
 */
@JvmName("showToastOf")
fun Int.showToast() = Toaster.show(this)

fun showLongToast(text: String) = Toaster.showLong(text)
