/*
 * Reads file sizes and turns byte counts into short display strings with a 1024-based B/K/M/G
 * unit.
 */
package com.ralnozo.rideeasy.util;

import com.ralnozo.rideeasy.bll.Conn;

import java.io.File;
import java.io.FileInputStream;

public class FileSizeUtil {
    /**
     * Returns 0 when the file is missing or when opening it for reading fails, since the stream is
     * opened before the length is taken.
     */
    public static long getFileSizes(File f) {
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                size = f.length();
                fis.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Thresholds are 1024, 1024² and 1024³ bytes; for example 1536 is divided by 1024 to give 1.5,
     * which Conn.formatDoubleToString formats before "K" is appended.
     */
    public static String FormetFileSize(long fileS) {// 转换文件大小
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = Conn.formatDoubleToString(fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = Conn.formatDoubleToString((double) fileS / 1024f) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = Conn.formatDoubleToString((double) fileS / 1024f / 1024f) + "M";
        } else {
            fileSizeString = Conn.formatDoubleToString((double) fileS / 1024f / 1024f / 1024f) + "G";
        }
        return fileSizeString;
    }

    /**
     * Strictly greater than 500 MiB: exactly 524288000 bytes gives 500.0 and returns false.
     */
    public static boolean isBeyond500M(long fileS) {
        boolean isBeyond = false;
        double s = (double) fileS / 1024f / 1024f;
        if (s > 500d) {
            isBeyond = true;
        }
        return isBeyond;
    }
}
