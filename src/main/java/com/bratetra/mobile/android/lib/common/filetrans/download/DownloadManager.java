/*
 * Creates DownloadTasks and keeps the FileDownloader running each one in a list until removeWorker
 * drops it on completion. Creation and removal both hold one lock object. createTask fills in the
 * task's paths, name and chunk size, and refuses any file name that would land outside the target
 * directory.
 */
package com.bratetra.mobile.android.lib.common.filetrans.download;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
        private List<FileDownloader> workers = null;
        private Object lock = new Object();
        public DownloadManager  ()
        {
            workers = new ArrayList<FileDownloader>();
        }
        public DownloadTask createTask(FileDownloader worker, String url, String dir, String fileName, long chunkSize)
        {
            synchronized (lock) {
                DownloadTask task = new DownloadTask();
                // The id is the creation time in milliseconds. FileDownloader uses it to ignore
                // callbacks for other tasks, and removeWorker uses it to find the worker.
                task.id = System.currentTimeMillis();
                task.url = url;
                // A chunk size of zero or less is stored as -1, meaning the whole remainder is
                // requested at once.
                if(chunkSize > 0)
                {
                    task.chunkSize = chunkSize;
                }
                else
                {
                    task.chunkSize = -1;
                }
                // One trailing slash is stripped, so "/sdcard/dl/" becomes "/sdcard/dl". An empty
                // dir would throw here, but FileTransfer.download rejects it first.
                String lastChar = dir.substring(dir.length() - 1);
                int n = lastChar.compareTo("/");
                if(n==0)
                    task.dir = dir.substring(0,dir.length() - 1);
                else
                    task.dir = dir;
                if (fileName != null && !fileName.isEmpty()) {
                    task.fileName = fileName;
                } else {
                    // Without a name, the last URL segment is used: ".../pkg/app.apk" gives
                    // "app.apk".
                    int idx = url.lastIndexOf("/");
                    if (idx == -1)
                        task.fileName = url;
                    else
                        task.fileName = url.substring(idx + 1, url.length());
                }
                // A rejected name returns null before the worker is set up or listed.
                if (!isInsideDir(task.dir, task.fileName)) {
                    return null;
                }
                task.finalDir = task.dir;
                // Chunks are written here under the final name and moved to finalDir when done.
                task.tempDir = task.dir + "/pietmp";
                task.state = FileDownState.START;
                task.downloadedSize=0;
                worker.setTask(task);
                workers.add(worker);
                return task;
            }
        }
        /**
         * Compares canonical paths, so a name such as "../x" fails. An empty name resolves to dir
         * itself, which lacks the prefix's trailing separator, so it fails too. Any IOException
         * counts as outside.
         */
        private static boolean isInsideDir(String dir, String fileName) {
            try {
                String base = new File(dir, "").getCanonicalPath();
                String target = new File(dir, fileName).getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return target.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }
        /**
         * Only the first worker whose task has the id is removed; an unknown id changes nothing.
         */
        public void removeWorker(long id){
            synchronized (lock) {
                for (int i = 0; i < workers.size(); i++) {
                    FileDownloader worker = workers.get(i);
                    if (worker.getTask().id == id) {
                        workers.remove(i);
                        break;
                    }
                }
            }
        }

}
