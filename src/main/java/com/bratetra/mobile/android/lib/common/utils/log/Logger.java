/*
 * Sends log lines to Android's Log with the caller's file, line and method attached, and can also
 * append lines to rotating text files on external storage. The caller is found from a fresh stack
 * trace by skipping frames whose file name starts with Logger. logEnabled gates the Log output and
 * fileLogEnabled gates file output. Among the log methods only logField reaches the file, through
 * writeAsync, which hands writeLine to TaskRunner. writeLine opens a writer through createWriter
 * for each line, and createWriter picks one of five numbered files, moving on once the current one
 * reaches 500 KB.
 */
package com.bratetra.mobile.android.lib.common.utils.log;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.common.utils.thread.SafeRunnable;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  private static String logDir = "/sdcard/pie/";
  private static boolean fileLogEnabled = false;
  private static boolean logEnabled = true;
  /**
   * Last file index chosen by createWriter; it is the starting point when prefs is absent.
   */
  private static int fileIndex = 1;
  /**
   * When present, this keeps the last file index for each file name under the key
   * last_open_file_index_ followed by the file name.
   */
  private static SharedPreferences prefs = null;

  /**
   * description:创建文件写出流
   *
   * @param fileName：要创建文件写出流的文件名
   * @return 文件写出流，失败时为null
   */
  public static synchronized FileWriter createWriter(String fileName) {

    // The class lock lets only one caller at a time choose and rotate the file index.
    FileWriter writer = null;
    // false makes the writer truncate; it becomes true only when the current file exists and is
    // under the size limit.
    boolean isAppend = false;
    //存储卡可用
    if (isStorageMounted()) {
      File logDirFile = new File(logDir);
      if (!logDirFile.exists()) {
        logDirFile.mkdirs();
      }
      try {
        int lastIndex = fileIndex;
        if (prefs != null) {
          lastIndex = prefs.getInt("last_open_file_index_" + fileName, fileIndex);
        }
        File file = new File(logDir + File.separator + lastIndex + "_" + fileName);
        //文件已存在
        if (file.exists()) {

          //若文件已经大于500K，则新建下一个文件来保存
          if (file.length() >= 500 * 1024) {

            lastIndex++;
            // indexed 1-5
            if (lastIndex > 5) {
              lastIndex = 1;
            }
            //保存文件index
            if (prefs != null) {
              SharedPreferences.Editor edit = prefs.edit();
              edit.putInt("last_open_file_index_" + fileName, lastIndex);
              edit.commit();
            }
            file = new File(logDir + File.separator + lastIndex + "_" + fileName);
            //新建文件、供写出
            if (!file.exists()) {
              file.createNewFile();
            }
          } else {//若文件还没有大于500k
            isAppend = true;
          }
        } else {
          file.createNewFile();
        }
        fileIndex = lastIndex;
        writer = new FileWriter(file, isAppend);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return writer;
  }

  /**
   * description:异步执行写操作
   *
   * @param text
   */
  private static void writeAsync(final String text) {
    if (fileLogEnabled) {
      TaskRunner.execute(new SafeRunnable() {
        @Override
        public void runInTryCatch() {
          writeLine(text);
        }
      });
    }
  }

  /**
   * description:写入一行log
   *
   * @param text
   */
  public static void writeLine(final String text) {
    FileWriter writer = createWriter("log.txt");
    // Empty text is skipped; each written line is timestamp, tab, text and newline.
    if (writer != null && !TextUtils.isEmpty(text)) {
      try {
        writer.append(dateFormat.format(new Date()));
        writer.append("\t");
        writer.append(text);
        writer.append("\n");
        writer.flush();
        writer.close();
      } catch (Exception e) {
      } finally {
        try {
          writer.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * description:获取打印log的调用者的 StackTraceElement
   *
   * @return StackTraceElement
   */
  private static StackTraceElement getCallerElement() {

    // Frames are walked outward from this method, and the first frame whose file name does not
    // start with Logger's simple name is taken as the caller.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();

    int i = 0;
    for (StackTraceElement element : stackTrace) {
      String simpleName = Logger.class.getSimpleName();
      if (element.getFileName().startsWith(simpleName)) {
        i++;
      } else {
        break;
      }
    }

    return stackTrace[i];
  }

  /**
   * description:log输出调用者的文件名
   *
   * @return 调用者的文件名
   */
  private static String getCallerFileName() {

    StackTraceElement element = getCallerElement();
    return element.getFileName();
  }

  /**
   * description:log输出调用者所在文件的行数和方法
   *
   * @return 调用者所在文件的行数和方法
   */
  private static String getCallerLineMethod() {

    StackTraceElement element = getCallerElement();
    return element.getLineNumber() + " | " + element.getMethodName();
  }

  /**
   * description:log输出调用者文件名和调用者具体行号、方法
   *
   * @return 调用者文件名和调用者具体行号、方法
   */
  private static String getCallerLocation() {

    StackTraceElement element = getCallerElement();
    return element.getFileName() + " | " + element.getLineNumber() + " | "
        + element.getMethodName();
  }

  /**
   * description：格式化log内容
   *
   * @param formatContent:需要格式化的内容
   * @param args:具体的数值
   * @return 格式化后的内容
   */
  private static String formatArgs(String formatContent, Object... args) {

    String outputContent = formatContent;
    // Formatting happens only when arguments are given, so a message holding % with no args passes
    // through unchanged. With args, formatArgs("a=%d", 5) gives "a=5".
    if (args != null && args.length > 0) {
      outputContent = String.format(formatContent, args);
    }
    return outputContent;
  }

  /**
   * description:判断存储卡是否可读
   * 要获取读写权限
   *
   * @return true：可读false：不可读
   */
  public static boolean isStorageMounted() {
    // MEDIA_MOUNTED means external storage is present with read and write access.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * description:记录各种宏类型的字段值
   *
   * @param tag:字段的名字
   * @param message：字段的具体值
   */
  public static void logField(String tag, Object... message) {
    // Logs at info level under the Campo tag, and also writes to the file when file logging is on.
    logInfo("Campo", tag, message);
    //this log only goes to the internal file
    writeAsync("Campo:" + formatArgs(tag, message));
  }

  /**
   * description:通用的生成一行log的方法
   *
   * @param tag:log代表的含义
   * @param message：log输出的內容
   */
  public static void logLine(String tag, Object... message) {
    // The tag argument serves as the format string, and the caller's file name becomes the Android
    // log tag.
    String line = "[ " + getCallerLineMethod() + " ] ";

    logDebug(getCallerFileName(), line + formatArgs(tag, message));
  }

  /**
   * description:指定tag、格式化内容的一行log
   *
   * @param tag:log的tag
   * @param message:log输出的內容（格式）
   * @param args:具体的数值
   */
  public static void logLine(String tag, String message, Object... args) {
    String line = "[ " + getCallerLineMethod() + " ] ";

    logDebug(tag, line + formatArgs(message, args));
  }

  /**
   * description:以调用者文件名为tag的log
   *
   * @param tag:log的tag
   * @param message:log输出的內容
   */
  public static void logWithCaller(String tag, Object... message) {

    logInfo(getCallerFileName(), formatArgs(tag, message));
  }

  /**
   * description:以调用者文件名为tag的log
   *
   * @param message:log输出的內容
   */
  public static void log(String message) {
    // message is passed as the format with no args, so it is logged unchanged.
    logWithCaller(message);
  }

  public static void logMessage(String message) {
    logWithCaller(message);
  }

  /**
   * description:组装debug级别log内容
   *
   * @param tag:log的tag
   * @param message:log输出的內容
   */
  public static void logDebug(String tag, String message, Object... args) {
    if (logEnabled) {
      // This prefix has the caller's line and method; unlike logInfo, it leaves out the file name.
      String caller = getCallerLineMethod();
      String line = caller + formatArgs(message, args);
      Log.d(tag, line);
    }
  }

  /**
   * description:组装Info级别log内容
   *
   * @param tag:log的tag
   * @param message:log輸出的內容
   */
  public static void logInfo(String tag, String message, Object... args) {
    if (logEnabled) {
      // The bracketed prefix holds the caller's file, line and method.
      String location = "[ " + getCallerLocation() + " ] ";

      String line = location + formatArgs(message, args);
      Log.i(tag, line);
    }
  }

  /**
   * description:组装warn级别log内容
   *
   * @param tag:log的tag
   * @param message:log輸出的內容
   */
  public static void logWarn(String tag, String message, Object... args) {
    if (logEnabled) {
      String location = "[ " + getCallerLocation() + " ] ";

      String line = location + formatArgs(message, args);
      Log.w(tag, line);
    }
  }

  /**
   * description:组装异常信息
   *
   * @param e:具体的异常
   */
  public static void logException(Exception e) {
    if (logEnabled) {

      String tag = getCallerFileName();
      // Passing e to Log.e prints its stack trace, and a null message appears as the text null.
      String line = "[ " + getCallerLineMethod() + " ] " + e.getMessage();
      Log.e(tag, line, e);
    }
  }

}
