package com.data.recover.recover

/**
 * The buttons of the recover result dialogs, as reported.
 */
enum class RecoverDialogState {
    VIEW_NOW,
    DONE,
    TRY_AGAIN,
    VIEW_SCAN
}
