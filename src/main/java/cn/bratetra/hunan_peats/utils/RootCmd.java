/*
 * Reads the current process's /proc/<pid>/status by running cat, and returns whatever follows
 * "TracerPid:" on that line. Under Linux, a value of 0 means no process is tracing this one. Both
 * methods do the same thing, except that GetTracePid gets the pid from Os.getpid on API 21 and
 * above. The returned text keeps the separator the kernel writes after the colon, for example
 * "\t0" from the line "TracerPid:\t0", so callers must trim it before comparing.
 */
package cn.bratetra.hunan_peats.utils;

import android.os.Build;
import android.system.Os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 通过命令检查是否被调试
 */

public final class RootCmd {

    public static String GetGracePids() {
        // Process.myPid exists on every API level; Os.getpid needs API 21.
        String processName = String.valueOf(android.os.Process.myPid());
        String info = "";
        Process proc = null;
        try {
            // The child process's stderr and stdout are each read to the end below, so the method
            // blocks until cat closes them.
            proc = Runtime.getRuntime().exec("cat /proc/" + processName + "/status");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader Error = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        BufferedReader Normal = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line2;
        try {
            // Reading stops at end of stream or at a literal "null" line. Any stderr text is
            // placed before stdout.
            while ((line2 = Error.readLine()) != null && !line2.equals("null")) {
                // Each line gets its newline back, so the split below can isolate the TracerPid
                // line.
                info = info + line2 + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            while ((line2 = Normal.readLine()) != null && !line2.equals("null")) {
                info = info + line2 + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The TracerPid line, wherever the kernel puts it among the status lines.
        String status = info.substring(info.indexOf("TracerPid:")).split("\n")[0];
        // Only the label is removed, and the whitespace after the colon is kept in the result.
        String data = status.replace("TracerPid:", "");
        return data;
    }

    public static String GetTracePid() {
        int pid = android.os.Process.myPid();
        // Os.getpid needs API 21. Below that, Process.myPid gives the same pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same pid as Process.myPid, obtained through the android.system.Os call.
            pid = Os.getpid();
        }
        String processName = String.valueOf(pid);
        String info = "";
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("cat /proc/" + processName + "/status");
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader Error = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
        BufferedReader Normal = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line2;
        try {
            while ((line2 = Error.readLine()) != null && !line2.equals("null")) {
                info = info + line2 + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            while ((line2 = Normal.readLine()) != null && !line2.equals("null")) {
                info = info + line2 + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same extraction as GetGracePids, so both methods return identically formatted text.
        String status = info.substring(info.indexOf("TracerPid:")).split("\n")[0];
        String data = status.replace("TracerPid:", "");
        return data;
    }

}
