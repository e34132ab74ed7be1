/*
 * Downloads a URL's body over HTTP into a byte array: download opens the connection and keeps the
 * stream only on a 200 response, then readStream copies it byte by byte.
 */
package cn.bratetra.pieuilibs.share;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {
    /**
     * 下载图片，并转换为字节数组
     */
    public static byte[] download(String imagePath){
        InputStream inputStream = null;
        try {
            URL url = new URL(imagePath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            int code = urlConnection.getResponseCode();
            if (code==HttpURLConnection.HTTP_OK){
                inputStream = urlConnection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the URL is malformed, the request throws, or the status is not 200, inputStream is
        // still null here; readStream then hits an exception, catches it and returns null.
        return readStream(inputStream);
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readStream(InputStream inputStream) {
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = inputStream.read()) != -1) {
                bos.write(len);
            }
            buffer = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }
}
