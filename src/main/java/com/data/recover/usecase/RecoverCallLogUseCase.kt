/*
 * Writes a list of call log entries back into the system call log as a single ContentResolver
 * batch on the IO dispatcher, and returns the outcome as a Result instead of throwing.
 */
package com.data.recover.usecase

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.provider.CallLog

import com.dravorix.data.model.CallLogInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverCallLogUseCase {

    suspend fun batchAddCallLog(
        contentResolver: ContentResolver,
        recordInfos: List<CallLogInfo>
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val ops = ArrayList<ContentProviderOperation>()
            // Each entry becomes one insert that copies number, cached name, date, duration, type
            // and new flag; yielding is allowed between inserts.
            recordInfos.forEach { data ->
                ops.add(
                    ContentProviderOperation.newInsert(CallLog.Calls.CONTENT_URI)
                        .withValue(CallLog.Calls.NUMBER, data.number)
                        .withValue(CallLog.Calls.CACHED_NAME, data.name)
                        .withValue(CallLog.Calls.DATE, data.date)
                        .withValue(CallLog.Calls.DURATION, data.duration)
                        .withValue(CallLog.Calls.TYPE, data.type)
                        .withValue(CallLog.Calls.NEW, data.isNew)
                        .withYieldAllowed(true)
                        .build()
                )
            }
            // The whole list goes in one applyBatch, so the caller gets one success or failure for
            // all entries, not a status per entry.
            contentResolver.applyBatch(CallLog.AUTHORITY, ops)
            Result.success(Unit)
        } catch (e: Exception) {
            // Exceptions are caught and returned as a failure Result.
            e.printStackTrace()
            Result.failure(e)
        }
    }
}
