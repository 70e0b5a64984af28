package com.data.recover.message;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SEND/SENDTO activity that the default-SMS role asks of its holder. The app writes no new
 * messages, so like the receivers and HeadlessSmsSendService it only lets the app hold the role.
 */
public class ComposeSmsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
