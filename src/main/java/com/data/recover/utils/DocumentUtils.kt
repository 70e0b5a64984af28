package com.data.recover.utils

import androidx.annotation.DrawableRes
import com.data.recover.R

/**
 * The list icon of a found document, by its extension.
 */
object DocumentUtils {

    @DrawableRes
    fun getIconByFileName(name: String): Int = when (name.substringAfterLast('.', "").lowercase()) {
        "pdf" -> R.drawable.ic_pdf_file
        "ppt", "pptx" -> R.drawable.ic_ppt_file
        "rar" -> R.drawable.ic_rar_file
        "zip" -> R.drawable.ic_zip_file
        "doc", "docx" -> R.drawable.ic_word_file
        "xls", "xlsx", "csv" -> R.drawable.ic_xls_file
        "html" -> R.drawable.ic_html_file
        else -> R.drawable.ic_txt_file
    }
}
