package com.data.recover.contact

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Footer after the last contact. Nothing in the code tells what it showed beyond the member flag;
 * it keeps the last row clear of the recover bar, as the call-log list does.
 */
@Composable
fun StorageLimitContent(isVip: Boolean) {
    Spacer(Modifier.height(80.dp))
}
