/*
 * Manages one module's unpacked web resources under CampoProcess.BasePath. It unzips packages,
 * copies files from assets or between folders, and deletes version folders older than the recorded
 * versions. It also parses the module config on first use and serves WebView requests from local
 * files. Version state lives in a ModuleResource, so setVersion and setLastVersion should run
 * before any path is built from them. Resource files are looked up as moduleID/version/..., but
 * the config is read from moduleID-version/..., and Cordova fallbacks use the plugins module's
 * pluginID-version folder.
 */
package com.bratetra.mobile.android.lib.common.campo.resources;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bratetra.mobile.android.lib.common.campo.CampoClient;
import com.bratetra.mobile.android.lib.common.campo.CampoManager;
import com.bratetra.mobile.android.lib.common.campo.CampoProcess;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.Config4Campo;
import com.bratetra.mobile.android.lib.common.utils.FileUtils;
import com.bratetra.mobile.android.lib.common.utils.VersionUtils;
import com.bratetra.mobile.android.lib.common.utils.SingletonFlag;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceManager {

    /**
     * Every version, pack-name and local-host getter or setter below delegates to this object.
     */
    ModuleResource mResource;

    //由于h5懒加载，才可能持有。
    private Config4Campo config4Campo = null;

    public ResourceManager(String moduleID) {
        mResource = new ModuleResource(moduleID);
    }


    /**
     * 判断该文件是不是可以被清理 <br/>
     * 传入的文件是文件夹<br/>
     * 传入的版本小于上一个版本
     *
     * @param file
     * @return
     */
    private boolean isAllowClearRes(File file) {
        // The comparison runs for plain files too; only a directory whose comparison result is 2
        // is allowed to be cleared.
        int compareVersions = VersionUtils.compareVersions(file.getName(), getLastVersion());
        return file.isDirectory() && compareVersions == 2;
    }


    /**
     * Returns FileUtils.deletePath's result; the callers in this class ignore it.
     */
    public boolean clearRes(String targetPath) {
        return FileUtils.deletePath(targetPath);
    }


    /**
     * 清理模块目录下早于上一版本的资源
     *
     * @param oldModuleType
     */
    public void clearResDataForVersion(String oldModuleType) {
        // If either the module name or the base path is empty, nothing is deleted.
        if ((!TextUtils.isEmpty(oldModuleType)) && (!TextUtils.isEmpty(CampoProcess.BasePath))) {
            //配置文件的模块存放路径
            String resPath = CampoProcess.BasePath + oldModuleType + File.separator;
            File file = new File(resPath);
            if (file.exists()) {
                File[] fileList = file.listFiles();
                for (File file2 : fileList) {
                    // Each entry has its own try, so a failing comparison or delete is only logged
                    // and the remaining folders are still checked.
                    try {
                        if (isAllowClearRes(file2)) {
                            clearRes(file2.getPath());
                        }
                    } catch (Exception e) {
                        Logger.logLine(e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * @param root 存放模块的根目录
     */
    public void clearResFromData(String root) {
        // This runs only when the last and current versions are equal. Example: with version
        // "2.0", folders "1.0" and "1.5" are deleted and "2.0" is kept. A name such as "1.2.3"
        // fails parseDouble, is logged and is skipped.
        String module_version = getLastVersion();
        if (module_version.equals(getVersion())) {
            // BasePath is joined without a separator, so it must end with its own for the path to
            // fall inside it.
            root = String.format("%s%s%s", CampoProcess.BasePath, root, File.separator);
            File[] resFiles = new File(root).listFiles();
            // listFiles gives null for a missing folder, which is treated as no entries.
            int len = resFiles == null ? 0 : resFiles.length;
            for (int i = 0; i < len; i++) {
                File file = resFiles[i];
                try {
                    if (file.isDirectory() && Double.parseDouble(file.getName()) < Double.parseDouble(getVersion())) {
                        clearRes(file.getPath());
                    }
                } catch (Exception e) {
                    Logger.logLine(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks into a file whose parent folder must already exist. An IOException is
     * only logged, so the caller cannot tell that the copy failed.
     */
    public void copy(String oldPath, String newPath) {
        try {
            InputStream inStream = new FileInputStream(oldPath);
            OutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }


    /**
     * Copies one asset into path, keeping only the last segment of its name. Example:
     * "Campo/CordovaPlugins.zip" with path "/x/" writes "/x/CordovaPlugins.zip". path is joined
     * directly, so it needs a trailing separator.
     */
    public void copyRes2SDCard(Context context, String fileName, String path) {
        try {
            InputStream myInput = null;
            FileOutputStream myOutput = null;
            int size = 1024;
            byte[] buffer = new byte[size];
            int length = -1;
            myInput = context.getAssets().open(fileName);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            int index = fileName.lastIndexOf(File.separator);
            if (index >= 0) {
                fileName = fileName.substring(index + 1);
            }
            myOutput = new FileOutputStream(String.format("%s%s", path, fileName));
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads BasePath + moduleID-version/config file; for example, module "pacers" at version "1.2"
     * gives "pacers-1.2/config4campo.json". Once parsed, the object is cached and later version
     * changes are not reread. A missing or empty file leaves the cache null, so the next call
     * tries again.
     */
    public Config4Campo getConfig4Campo() {
        if (config4Campo == null) {

            String path = CampoProcess.BasePath + mResource.getModuleID() + "-" + getVersion() + File.separator +
                    mResource.getConfigName();

            String content = FileUtils.readFileText(path);
            if (!TextUtils.isEmpty(content)) {
                config4Campo = DataSerializer.getInstance().fromJson(content, Config4Campo.class);
            }
        }
        return config4Campo;
    }

    public boolean getIsDebug() {
        return SingletonFlag.getInstance().isEnabled();
    }

    public String getLastVersion() {

        return mResource.getLastVersion();
    }

    public String getPackName() {
        return mResource.getPackName();
    }

    /**
     * 功能描述:获取相对路径
     *
     * @param params
     * @return String
     */
    public String getRelativePath(String params) {
        StringBuilder relative = new StringBuilder();
        this.config4Campo = getConfig4Campo();
        if (config4Campo == null) return "";
        String tempPath = config4Campo.getRelativeUrl(params);
        if (!TextUtils.isEmpty(tempPath)) return tempPath;
        relative.delete(0, relative.length());
        String defaultPath = config4Campo.getRelativeUrl("default");
        if (TextUtils.isEmpty(defaultPath)) return "";
        relative.append(defaultPath);
        if (defaultPath.indexOf("?") > -1) {
            relative.append("&");
        } else {
            relative.append("?");
        }
        relative.append("originKey=").append(params);
        return relative.toString();
    }

    public WebResourceResponse getResourceBySDCard(String href) {
        URL url;
        WebResourceResponse wr = null;
        try {
            url = new URL(href);
        } catch (MalformedURLException e) {
            return wr;
        }
        String path = url.getPath().substring(1);
        InputStream ins;
        // A path with no slash, or one starting with a slash (an empty module ID), yields null,
        // meaning no local file is supplied.
        if (path.indexOf(File.separator) <= 0) {//请求路径首段是模块ID
            return wr;
        }
        String moduleID = path.substring(0, path.indexOf(File.separator));
        CampoClient client = CampoManager.findClient(moduleID);
        String version = client.getVersion();
        // Inserts the client's version after the module ID: with version "1.2",
        // "pacers/index.html" becomes "pacers/1.2/index.html".
        path = String.format("%s/%s%s", moduleID, version, path.substring(moduleID.length()));
        String mimeType = "*/*";
        if (href.contains(".htm")) {
            mimeType = "text/html";
        } else if (href.endsWith(".js")) {
            mimeType = "application/x-javascript";
        } else if (href.endsWith(".css")) {
            mimeType = "text/css";
        } else if (href.endsWith(".png")) {
            mimeType = "image/png";
        }
        ins = readStreamFromRes(path);
        if (ins != null) {
            wr = new WebResourceResponse(mimeType, "UTF-8", ins);
        } else {
            /*cordova.js插件放在插件模块内，需要单独加载*/
            CampoClient cordovaClient = CampoManager.findClient(CORDOVA_PLUGINS_NAME);
            // Swaps the module prefix for the plugins module's hyphenated folder, so
            // "pacers/1.2/cordova.js" becomes "<pluginID>-<pluginVersion>/cordova.js".
            path = path.replace(String.format("%s/%s", moduleID, version), String.format("%s-%s", cordovaClient.getModuleID(), cordovaClient.getVersion()));
            // This fallback is used only for cordova.js, cordova_plugins.js, or URLs whose second
            // path segment is "plugins"; any other miss returns null.
            if (Pattern.matches(CORDOVA_JS_PATTERN, href) || Pattern.matches(CORDOVA_PLUGINS_PATTERN, href) ||
                    Pattern.matches(CORDOVA_PLUGINS_JS_PATTERN, href)) {
                InputStream sins = readStreamFromRes(path);
                if (sins != null) {
                    wr = new WebResourceResponse(mimeType, "UTF-8", sins);
                }
            }
        }
        Logger.logField("H5\u52a0\u8f7d\u672c\u5730\u6587\u4ef6\uff1a %s ", path);
        return wr;

    }

    public String getVersion() {

        return mResource.getVersion();
    }

    public boolean isReadLocalHost() {
        return mResource.isReadLocalHost();
    }

    /**
     * Mirrors the tree under inputFile by replacing oldPath with newPath in each absolute path,
     * creating folders and copying files as it goes. Example: "/a/1.0/js/x.js" becomes
     * "/a/2.0/js/x.js" for oldPath "/a/1.0" and newPath "/a/2.0". replace rewrites every
     * occurrence of oldPath.
     */
    public void listFileInDir(File inputFile, String oldPath, String newPath) {
        File[] files = inputFile.listFiles();
        int len = files.length;
        for (int i = 0; i < len; i++) {
            File f = files[i];
            String oldDstPath = f.getAbsolutePath();
            String newDstPath = oldDstPath.replace(oldPath, newPath);
            if (f.isDirectory()) {
                new File(newDstPath).mkdirs();
                listFileInDir(f, oldPath, newPath);
            } else {
                String parentPath = newDstPath.substring(0, newDstPath.lastIndexOf(File.separator));
                new File(parentPath).mkdirs();
                copy(oldDstPath, newDstPath);
            }
        }
    }


    /**
     * Opens BasePath + path only if it names an existing regular file. Folders, missing files and
     * open errors all give null. The returned stream is left open for the caller.
     */
    public InputStream readStreamFromRes(String path) {
        File file;
        try {
            file = new File(String.format("%s%s", CampoProcess.BasePath, path));
            if (file.exists() && file.isFile()) {
                return new FileInputStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setLastVersion(String lastVersion) {
        mResource.setLastVersion(lastVersion);
    }

    public void setPackName(String packName) {
        mResource.setPackName(packName);
    }

    /**
     * A null or empty version is ignored, so the previous value (initially "1.0") stays.
     */
    public void setVersion(String version) {
        if (!TextUtils.isEmpty(version))
            mResource.setVersion(version);
    }


    /**
     * Any failure, including a write failure thrown inside the loop, is logged and rethrown as a
     * new IOException that wraps the cause.
     */
    public void unZip(String srcFile, String destDirPath) throws IOException {
        try {
            ZipFile zipFile = new ZipFile(srcFile);
            @SuppressWarnings("rawtypes")
            Enumeration en = zipFile.entries();
            ZipEntry zipEntry = null;
            String destCanonical = new File(destDirPath).getCanonicalPath();
            while (en.hasMoreElements()) {
                zipEntry = (ZipEntry) en.nextElement();
                //获得压缩包中的文件对象
                String entryPath = String.format("%s%s%s", destDirPath, File.separator, zipEntry.getName());
                File entryFile = new File(entryPath);
                // An entry such as "../x", whose canonical path leaves the target folder, is
                // logged and not extracted.
                if (!isInsideDir(destCanonical, entryFile)) {
                    Logger.logLine("skip zip entry: " + zipEntry.getName());
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                // 如果上一级目录不存在，则创建目录
                File dirF = entryFile.getParentFile();
                if (!dirF.exists()) {
                    dirF.mkdirs();
                }
                //执行解压操作，将文件写到目标目录中；写失败时解压失败
                if (!FileUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), entryFile)) {
                    throw new IOException("unzip failed: " + zipEntry.getName());
                }
            }
            zipFile.close();
        } catch (Exception e) {
            Logger.logException(e);
            throw new IOException(e);
        }
    }

    /**
     * Adds a trailing separator before the prefix test, so "/d/mod" does not accept "/d/module/x".
     * The folder itself also counts as inside.
     */
    private static boolean isInsideDir(String dirCanonical, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = dirCanonical.endsWith(File.separator) ? dirCanonical : dirCanonical + File.separator;
        return path.equals(dirCanonical) || path.startsWith(prefix);
    }

    private static final String CORDOVA_JS_PATTERN = ".*/cordova.js$";
    private static final String CORDOVA_PLUGINS_NAME = "CordovaPlugins";
    /**
     * Accepts http or https hosts made only of letters, digits, dots and colons, where the second
     * path segment is "plugins".
     */
    private static final String CORDOVA_PLUGINS_PATTERN = "http[s]?://[:.A-Za-z0-9]*/[\\-.A-Za-z0-9]*/plugins/.*";
    private static final String CORDOVA_PLUGINS_JS_PATTERN = ".*/cordova_plugins.js$";

    private static final String TAG = "ResourceManager";
}
