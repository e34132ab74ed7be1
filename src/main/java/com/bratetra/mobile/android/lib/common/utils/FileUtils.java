/*
 * Copies a stream into a file, reads a whole text file into a string, and deletes files or
 * directory trees, using Okio for buffered I/O and okhttp's Util.closeQuietly in finally blocks.
 * Failures come back as false or null, with IOExceptions printed rather than thrown, and deletions
 * are logged through Logger.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {
    private static final String TAG = "FILE_UTIL";

    public static boolean writeStreamToFile(InputStream input, File destinationFile) {
        boolean result = false;
        // On these early returns the caller still owns input; from the copy on, input is closed
        // whether it succeeds or not.
        if (destinationFile == null || destinationFile.isDirectory() || input == null) {
            return result;
        }
        File parentFile = destinationFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            // Missing parent directories are created first; if that fails nothing is written.
            if (!parentFile.mkdirs()) {
                return result;
            }
        }
        BufferedSink sink = null;
        try {
            // Okio.sink opens the file for writing from the start, replacing any existing content.
            sink = Okio.buffer(Okio.sink(destinationFile));
            sink.writeAll(Okio.source(input));
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(sink);
            Util.closeQuietly(input);
        }
        return result;
    }

    public static String readFileText(String textFileName) {
        return readFileText(textFileName, "UTF-8");
    }

    public static String readFileText(String file, String charsetName) {
        if (file == null || file.length() == 0) {
            return null;
        }
        // A null charset name or one shorter than three characters falls back to UTF-8.
        if (charsetName == null || charsetName.length() < 3) {
            charsetName = "UTF-8";
        }
        File textFile = new File(file);
        if (!textFile.exists()) {
            return null;
        }
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(textFile));
            return source.readString(Charset.forName(charsetName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            Util.closeQuietly(source);
        }
    }

    /**
     * Delete a file or a directory with all its contents.
     *
     * @return true if everything is successfully deleted.
     */
    private static boolean deleteRecursively(final File file) {
        if (file.isDirectory()) {
            // Children are deleted depth-first, and the first failure stops the walk, leaving the
            // rest in place.
            for (File child : file.listFiles()) {
                boolean status = deleteRecursively(child);
                Logger.logLine(TAG, "del file : %s   status= %s", new Object[]{child.getPath(), status});
                if (!status) {
                    return false;
                }
            }
        }
        boolean status = file.delete();
        Logger.logLine(TAG, "del file : %s   status= %s", new Object[]{file.getPath(), status});
        return status;
    }

    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File deleteFile = new File(path);
        // A path that does not exist counts as already deleted.
        if(!deleteFile.exists()){
            return true;
        }
        if (deleteFile.isFile()) {
            boolean status = deleteFile.delete();
            Logger.logLine(TAG, "del file : %s   status= %s", new Object[]{deleteFile.getPath(), status});
            return status;
        } else if (deleteFile.isDirectory()) {
            return deleteRecursively(deleteFile);
        }
        // Reached for a path that exists but is neither a regular file nor a directory.
        return deleteFile.delete();
    }

}
