package com.dravorix.data.model

import androidx.annotation.Keep

/**
 * The reply of report-data; the app reads only its code.
 */
@Keep
class DeviceResultBean
