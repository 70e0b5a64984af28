package com.dravorix.data.model

import androidx.annotation.Keep

/**
 * The reply of report-data; the app reads none of its fields.
 */
@Keep
class DeviceResultBean
