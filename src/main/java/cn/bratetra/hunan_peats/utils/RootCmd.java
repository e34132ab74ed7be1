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

    /**
     * Reads this process's /proc status through cat and returns the TracerPid line with its label
     * removed. Leading whitespace is kept, e.g. "\t0" when no tracer is attached.
     */
    public static String GetGracePids() {
        String processName = String.valueOf(Os.getpid());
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
            // Reading stops at end of stream or at a literal "null" line. Any stderr text is
            // placed before stdout and shifts the line index below.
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
        // Relies on TracerPid being the eighth line (index 7) of the collected text.
        String status = info.split("\n")[7];
        String data = status.replace("TracerPid:", "");
        return data;
    }

    public static String GetTracePid() {
        int pid = 0;
        // Os.getpid needs API 21. Below that, pid stays 0 and /proc/0/status is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        String status = info.split("\n")[7];
        String data = status.replace("TracerPid:", "");
        return data;
    }

}
