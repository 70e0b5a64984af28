package com.ellerix.membership

// Runs block with a 1-based attempt index, retrying up to `repeat` more times on exceptions
internal suspend inline fun <T> retry(
    repeat: Int,
    block: suspend (retryIndex: Int) -> T,
): T {
    var retryIndex = 0
    while (true) {
        try {
            return block(retryIndex + 1)
        } catch (e: Exception) {
            // With repeat = 2, block runs at most three times (indexes 1, 2, 3), then the last
            // exception is rethrown.
            if (retryIndex < repeat) {
                retryIndex++
            } else {
                throw e
            }
        }

    }
}
