package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast), which no registry serves: only the members the
 * app calls, each showing a plain Android Toast with the application context given to init.
 */
public final class Toaster {

    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int id) {
        show(application.getText(id));
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(application, text, Toast.LENGTH_LONG).show();
    }
}
