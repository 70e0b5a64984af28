/*
 * Decides, for a tapped recover type, whether the required access is already held. It then either
 * starts the matching scan or routes the user to a permission request or guide, and it logs an
 * analytics event for the tap first. Media and file types need all-files access and a directory
 * permission on Android 11 and later, or both legacy storage permissions on earlier versions. SMS,
 * contacts and call log each check their own runtime permissions. The caller supplies every
 * navigation and request action as a callback, so this code only chooses which one to invoke.
 */
package com.weldeza.android.dback.screen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.dravorix.firebase.analytics.EventReport
import com.data.recover.RecoverType
import com.data.recover.RecoverType.*
import com.data.recover.utils.PermissionUtil

fun handleItemClick(
    context: Context,
    type: RecoverType,
    toAllFilePermissionGuide: (Int) -> Unit,
    toAndroidDataGuide: (Int) -> Unit,
    toMediaScan: (Int) -> Unit,
    toSmsScan: () -> Unit,
    toContactScan: () -> Unit,
    toCallLogScan: () -> Unit,
    requestStoragePermission: (Array<String>) -> Unit,
    requestSmsPermission: (Array<String>) -> Unit,
    requestContactPermission: (Array<String>) -> Unit,
    requestCallLogPermission: (Array<String>) -> Unit
) {
    reportClick(type)
    when (type) {
        PHOTO, VIDEO, AUDIO, FILE -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    // The enum ordinal stands in for the type here, so the receiver must map it
                    // back using the same RecoverType order.
                    toAllFilePermissionGuide(type.ordinal)
                    return
                }
                // This second check is reached only after all-files access has been granted.
                if (!PermissionUtil.checkDirPermission(context)) {
                    toAndroidDataGuide(type.ordinal)
                    return
                }
            } else {
                val storagePermissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                // If either permission is missing, both are requested together in one call, and no
                // scan starts from this tap.
                for (storagePermission in storagePermissions) {
                    if (ContextCompat.checkSelfPermission(context, storagePermission)
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestStoragePermission(storagePermissions)
                        return
                    }
                }
            }
            // The scan starts only after every check for the current SDK level has passed.
            toMediaScan(type.ordinal)
        }

        SMS -> {
            val smsPermission = arrayOf(Manifest.permission.READ_SMS)
            if (ContextCompat.checkSelfPermission(context, smsPermission[0])
                == PackageManager.PERMISSION_GRANTED
            ) {
                toSmsScan()
            } else {
                requestSmsPermission(smsPermission)
            }
        }

        CONTACT -> {
            val contactPermissions = arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
            )
            // Read and write access must both be held, and a single missing permission means both
            // are requested.
            for (contactPermission in contactPermissions) {
                if (ContextCompat.checkSelfPermission(context, contactPermission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    requestContactPermission(contactPermissions)
                    return
                }
            }
            toContactScan()
        }

        CALL_HISTORY -> {
            val callLogPermissions = arrayOf(
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG
            )
            // As with contacts, both call-log permissions are required before the scan starts.
            for (callLogPermission in callLogPermissions) {
                if (ContextCompat.checkSelfPermission(context, callLogPermission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    requestCallLogPermission(callLogPermissions)
                    return
                }
            }
            toCallLogScan()
        }
    }
}

/**
 * Each type is sent as one fixed event name, and this runs before any permission check, so every
 * tap is logged even when access is missing.
 */
fun reportClick(type: RecoverType) {
    when (type) {
        PHOTO -> EventReport.report("Photos")
        VIDEO -> EventReport.report("Videos")
        AUDIO -> EventReport.report("Audio")
        FILE -> EventReport.report("Files")
        SMS -> EventReport.report("SMS")
        CONTACT -> EventReport.report("Contacts")
        CALL_HISTORY -> EventReport.report("CallLogs")
    }
}
