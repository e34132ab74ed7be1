/*
 * Runs one DownloadTask over a shared HttpDriver. startTask has the manager create and list the
 * task. startDownload then either learns the file length on a background thread or requests the
 * next byte range, starting at the temp file's current length. onReadResponseBody writes each
 * response into the temp file through a memory map. onFileDownloadCompleted then requests the next
 * chunk, or moves the file to finalDir, marks FINISH and unlists the worker. Callbacks carry the
 * task as tag, and those whose id differs from this task are ignored.
 */
package com.bratetra.mobile.android.lib.common.filetrans.download;

import com.bratetra.mobile.android.lib.common.filetrans.listener.DownloadListener;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.exception.ExceptionEngine;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.HttpFileDownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.ResponseBody;

public class FileDownloader implements HttpFileDownloadListener{
    private DownloadTask task = null;
    private DownloadManager queue = null;
    private HttpDriver driver = null;
    private DownloadListener listener = null;
    public FileDownloader(DownloadManager manager, HttpDriver driver, DownloadListener listener){
        this.queue = manager;
        this.driver = driver;
        this.listener = listener;
    }
    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }
    /**
     * Returns null when the manager rejects the path; otherwise the download has already been
     * started when the task is returned.
     */
    public DownloadTask startTask(String url, String dir, String fileName, long chunkSize)
    {
        DownloadTask t = queue.createTask(this, url, dir, fileName,chunkSize);
        if (t == null) return null;
        this.task = t;
        this.startDownload();
        return  this.task;
    }

    /**
     * Runs on a new thread. When a size of zero or more is found it calls startDownload again with
     * totalSize set, so the ranged request also leaves from that thread.
     */
    public void fetchLength(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                long fileSize = -1;
                HttpURLConnection conn = null;
                try {
                    task.state = FileDownState.DOWNLOADING;
                    URL url = new URL(task.url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    // Asking for identity encoding keeps Content-Length equal to the stored byte
                    // count rather than a compressed size.
                    conn.setRequestProperty(
                            "Accept-Encoding",
                            "identity");
                    conn.connect();

                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK ){
                        fileSize = conn.getContentLength();
                    } else {
                        // A non-200 reply stores 0. That skips chunking in startDownload and makes
                        // writeBody take its length from the body.
                        fileSize = 0;
                    }
                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // The failure is reported and fileSize stays -1, so no download starts.
                    fileSize = -1;
                    onFileDownloadFailed(task, ExceptionEngine.handleException(e));
                } catch (IOException e) {
                    e.printStackTrace();
                    fileSize = -1;
                    onFileDownloadFailed(task, ExceptionEngine.handleException(e));
                }
                if(fileSize>-1)
                {
                    task.totalSize = fileSize;
                    startDownload();
                }
            }
        }).start();

    }

    /**
     * Example with totalSize 10000 and chunkSize 4096: requests cover 0-4095, then 4096-8191, then
     * start at 8192 with end -1, because 8192+4096 is not below 10000.
     */
    public void startDownload(){
        long fileSize = task.totalSize;
        if(fileSize == -1){
            //获取文件大小
            fetchLength();
        }else {
            long start = -1;
            long end = -1;
            File file = new File(task.tempDir,task.fileName);
            if(file.exists() == false){
                start = 0;
            }else {
                start = file.length();
            }

            //剩余部分超过一个分块时只请求一个分块（不分块时 chunkSize 为 -1，请求余下的全部）
            if(task.chunkSize > 0 && start+task.chunkSize<task.totalSize)
            {
                end = start + task.chunkSize - 1;
            }
            //已在磁盘上的部分从 start 续传
            task.downloadedSize = start;
            // Holding the driver's monitor keeps listener registration and the request together
            // against another startDownload on the same driver.
            synchronized (driver) {
                driver.setFileDownloadListener(this);
                driver.downloadFile(task.url, task.tempDir, start, end, task);
            }
        }
    }

    //=======================================HttpFileDownloadListener=====================
    @Override
    public void onFileDownloadCompleted(Object tag) {
        // ERROR is set by onFileDownloadFailed, including after a failed write, and it stops both
        // resuming and the final move.
        if(((DownloadTask)tag).id!=task.id || task.state == FileDownState.ERROR)
            return;
        if(task.downloadedSize<task.totalSize && task.state != FileDownState.STOP)
        {
            startDownload();
        } else
        {
            File tempFile = new File(task.tempDir,task.fileName);
            File finalFile = new File(task.finalDir,task.fileName);
            // Moves the file under the same name, for example from dl/pietmp/a.zip to dl/a.zip.
            tempFile.renameTo(finalFile);
            task.state = FileDownState.FINISH;
            //从队列中移除此任务
            queue.removeWorker(task.id);
            //notify
            if(listener!=null)
                listener.onFDFinish(task);
        }

    }
    @Override
    public void onProgress(Object tag, long downloadedBytes, long totalBytes, boolean done) {
        //notify：已下载的部分加上本次响应已读取的字节数
        if(listener!=null)
            listener.onFDProgress(task.downloadedSize + downloadedBytes, task.totalSize);
    }

    @Override
    public void onFileDownloadFailed(Object tag, NetDriverException e) {
        if(((DownloadTask)tag).id!=task.id)
            return;
        task.state = FileDownState.ERROR;
        //notify
        if(listener!=null)
            listener.onFDError(task, e);
    }

    @Override
    public void onFileDownloadStart(Object tag) {

    }


    /**
     * 功能：读取下载数据流
     */
    @Override
    public void onReadResponseBody(Object tag, ResponseBody body) {
        //will blocked
        try {
            if(((DownloadTask)tag).id!=task.id)
                return;
            File file = new File(this.task.tempDir,this.task.fileName);
            // The bytes written are added to downloadedSize, which onFileDownloadCompleted
            // compares with totalSize.
            long downloadedSize = writeBody(body,file,task);
            task.downloadedSize += downloadedSize;
        }catch (Exception e)
        {
            e.printStackTrace();
            //写入失败：报错，不再续传也不当作完成
            onFileDownloadFailed(tag, ExceptionEngine.handleException(e));
        }

    }
    @Override
    public void onFileDownloadSuccess(Object tag, ResponseBody body) {

    }

    /**
     * Writes the body into the file at offset task.downloadedSize and returns the number of bytes
     * written. The mapped region starts at downloadedSize and spans the body's length: with 4096
     * saved and a 4096-byte body it covers bytes 4096 to 8191. Mode "rwd" writes file content to
     * storage synchronously.
     */
    public long writeBody(ResponseBody body, File file, DownloadTask task) throws IOException {
        //1.创建文件目录
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        long downLoadedSize = 0;
        long totalSize;
        // When fetchLength stored 0, the mapping end is the body length alone; otherwise it is the
        // body length past what is already saved.
        if(0 == task.totalSize){
            totalSize = body.contentLength();
        }else {
            totalSize = body.contentLength() + task.downloadedSize;
        }
        //3.IO读取写入文件
        InputStream is = null;
        FileChannel channel = null;
        RandomAccessFile accessFile = null;
        try {
            //响应数据流
            is = body.byteStream();
            //随机读写文件
            accessFile = new RandomAccessFile(file,"rwd");
            channel = accessFile.getChannel();
            //内存映射,分段下载的文件
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE,task.downloadedSize,totalSize-task.downloadedSize);

            //保存读取的文件流到本地
            //NIO
            byte[] flush = new byte[1024*4];
            int len = -1;
            while ((len=is.read(flush)) != -1){
                buffer.put(flush,0,len);
                downLoadedSize = downLoadedSize + len;

            }
        } catch (IOException e) {
            e.printStackTrace();
            //映射已把文件撑到分块末尾：截回已写入的长度，再次下载时从这里续传
            if (accessFile != null) {
                // Example: with 4096 saved and 1000 read before the error, the file is left 5096
                // bytes long, which becomes the start of the next request.
                accessFile.setLength(task.downloadedSize + downLoadedSize);
            }
            // Rethrown so onReadResponseBody reports the failure and the task moves to ERROR.
            throw e;
        } finally {
            //关闭资源
            try {
                if(is!=null){
                    is.close();
                }
                if(channel!=null){
                    channel.close();
                }
                if (accessFile!=null){
                    accessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downLoadedSize;
    }
}
