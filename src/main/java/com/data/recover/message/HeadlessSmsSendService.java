/*
 * Android service that cannot be bound, because onBind always returns null to clients.
 */
package com.data.recover.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HeadlessSmsSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
