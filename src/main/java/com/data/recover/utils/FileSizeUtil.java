/*
 * Turns a byte count into a short size string in 1024-based units with at most two decimals.
 */
package com.data.recover.utils;

import java.text.DecimalFormat;

public final class FileSizeUtil {
    public static final FileSizeUtil INSTANCE = new FileSizeUtil();
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public static String formatFileSize(long bytes) {
        double kb = bytes / 1024.0d;
        double mb = kb / 1024.0d;
        double gb = mb / 1024.0d;
        // Uses the largest unit reaching 1, so 1536 bytes gives 1.5 KB and 512 bytes stays 512 B.
        return gb >= 1.0d ? decimalFormat.format(gb) + " GB" : mb >= 1.0d ? decimalFormat.format(mb) + " MB" : kb >= 1.0d ? decimalFormat.format(kb) + " KB" : bytes + " B";
    }
}
