/*
 * Entry point for file downloads. It holds a base URL with its HttpDriver, one DownloadManager and
 * one listener, and each download builds a FileDownloader that shares all three. Relative URLs are
 * resolved against the base URL. The driver is created lazily from the default base URL when
 * setBaseUrl was never called.
 */
package com.bratetra.mobile.android.lib.common.filetrans;

import com.bratetra.mobile.android.lib.common.filetrans.listener.DownloadListener;
import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadManager;
import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadTask;
import com.bratetra.mobile.android.lib.common.filetrans.download.FileDownloader;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpConfig;
import com.bratetra.mobile.android.lib.core.netdriver.http.HttpDriver;

public class FileTransfer {
    private HttpDriver driver;
    private HttpConfig config;
    public String baseUrl = "http://www.appserver.example:8079/AppBDService/";
    private DownloadManager downloadManager;
    private DownloadListener listener;
    /**
     * Null or empty input is ignored, keeping the current URL and driver. Otherwise a trailing
     * slash is ensured, so "host/svc" becomes "host/svc/", and a new driver is built on the
     * config, which is created once and reused.
     */
    public void setBaseUrl(String baseUrlIn)
    {
        if (baseUrlIn==null || baseUrlIn.isEmpty()) return;
        String last = baseUrlIn.substring(baseUrlIn.length()-1);
        int n = last.compareTo("/");
        if(n==0)
        {
            baseUrl=baseUrlIn;
        }
        else
        {
            baseUrl=baseUrlIn+"/";
        }
        driver = new HttpDriver();
        if(config==null)
        {
            config = new HttpConfig();
        }
        driver.init(config, baseUrl);
    }

    public void setListener(DownloadListener listenerIn)
    {
        if(listenerIn!=null)
            this.listener = listenerIn;
        if(downloadManager==null)
            downloadManager = new DownloadManager();
    }
    /**
     * Every worker registers itself as the driver's download listener; startDownload registers it
     * again before each request.
     */
    private FileDownloader createWorker()
    {
        if(downloadManager==null)
            downloadManager = new DownloadManager();
        if(driver==null)
            setBaseUrl(baseUrl);
        FileDownloader downloader = new FileDownloader(downloadManager,driver,listener);
        driver.setFileDownloadListener(downloader);
        return downloader;
    }
    /**
     * Returns null when url or fileDir is empty, or when the manager rejects the task.
     */
    public DownloadTask download(String url, String fileDir, String fileName, int chunkSize)
    {
        if (url ==null || url.length()==0 || fileDir == null || fileDir.length()==0 )
        {
            return null;
        }
        String urlStr = url;
        // Only http and https URLs are used as given; "files/a.zip" becomes baseUrl plus
        // "files/a.zip".
        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")){}
        else
           urlStr = baseUrl + urlStr;
        FileDownloader downloader = createWorker();
        DownloadTask task = downloader.startTask(urlStr, fileDir, fileName,chunkSize);
        return task;
    }
}
