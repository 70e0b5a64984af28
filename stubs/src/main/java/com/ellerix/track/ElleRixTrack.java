package com.ellerix.track;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ElleRix install-source tracking SDK (not available here). It keeps the
 * install referrer in the "ellerix_track" preferences that SourceTracker reads; with no store to
 * ask, report() records the install as organic ("Google Store") the first time, and sends nothing.
 * Until then the channel info is organic too, as SourceTracker.getSource takes it.
 */
public final class ElleRixTrack {
    private static final String PREFS = "ellerix_track";
    private static final String REFERRER = "referrer";
    private static final String ORGANIC = "{\"utm_source\":\"Google Store\"}";

    private final Context context;
    private String host;
    private String product;

    private ElleRixTrack(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ElleRixTrack create(Context context) {
        return new ElleRixTrack(context);
    }

    public ElleRixTrack setHost(String host) {
        this.host = host;
        return this;
    }

    public ElleRixTrack setProduct(String product) {
        this.product = product;
        return this;
    }

    public void report() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(REFERRER)) {
            prefs.edit().putString(REFERRER, ORGANIC).apply();
        }
    }

    /** The stored referrer as JSON; organic when none was recorded. */
    public static JSONObject getChannelInfo(Context context) {
        String referrer = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REFERRER, ORGANIC);
        try {
            return new JSONObject(referrer);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
