/*
 * Applies the cloud's application and file profile to the device and blocks the worker until the
 * profile reply is handled. doWork opens a one-count latch, and getApplicationsFromServer requests
 * the profile list with the token in the URL. The success listener parses the reply as a JSON list
 * of ApplicationsProfile, runs processAppDownload on each entry and stores the raw reply in
 * preferences. processAppDownload either uninstalls or deletes, or queues a DownloadManager
 * download, resolving a folder under the public Downloads directory and checking it with
 * isInsideDownloads first. Every listener path ends in releaseService, which gives back the token
 * reference and opens the latch.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.model.ApplicationsProfile;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.service.Device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class AppProfileWorker extends Worker {
    private Context mContext = null;
    /**
     * One-count latch that doWork waits on until releaseService counts it down.
     */
    private CountDownLatch mLatch = null;

    public AppProfileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only logs and releases; no profile entry is touched.
                Logger.i("Server Request error for apps - files profile (Check network connection), stop service");
                WorkerManager.logToCloud("Server Request error for apps - files profile (Check network connection)", "Error");
                releaseService();
            }
        };
    }

    /**
     * The folder is resolved against the public Downloads directory, where downloads are written.
     * Failures are silently ignored.
     */
    private void createFolder(String folder) {
        try {
            // folder is joined by string concatenation, so a value such as "/mdmfiles/ula/" gives
            // the ula folder under Downloads; downloadFilesFromCloud has already checked the
            // target with isInsideDownloads.
            File mDIR = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + folder);
            if (mDIR != null) {
                if (!mDIR.exists()) {
                    // mkdirs also creates any missing parent folders.
                    mDIR.mkdirs();
                }
            }
        } catch (Exception e) {
        }
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    if (response.contains("\t")) {
                        response = response.replaceAll("\t", "");
                    }
                    try {
                        // The reply is parsed as a JSON array of profiles; a parse failure falls
                        // into the outer catch, which logs an error and releases without saving
                        // the reply.
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<ApplicationsProfile>>() {
                        }.getType();
                        List<ApplicationsProfile> mApplicationProfiles = gson.fromJson(response, listType);
                        // Each entry is processed on its own; an exception in one is swallowed so
                        // the rest still run.
                        for (int i = 0; i < mApplicationProfiles.size(); i++) {
                            try {
                                ApplicationsProfile mApplicationProfile = mApplicationProfiles.get(i);
                                processAppDownload(mApplicationProfile);
                            } catch (Exception e) {
                            }
                        }
                        // The reply, with tabs removed, is stored only after every entry has been
                        // processed.
                        SPreferences.setString(mContext, "saved_application_profile", response);
                        Logger.i("Update successful, stop service");
                        WorkerManager.logToCloud("Apps-files download request", "Success");
                        releaseService();
                    } catch (Exception e) {
                        //Exception in Parsing Json string
                        Logger.i("Error in package name list, stop service");
                        WorkerManager.logToCloud("Error in downloading - processing files", "Error");
                        releaseService();
                    }
                } else {
                    // A null or empty reply counts as invalid, and nothing is stored.
                    Logger.i("Invalid response from server, stop service called");
                    WorkerManager.logToCloud("Invalid response from server check connection", "Failed");
                    releaseService();
                }
            }
        };
    }

    private void deleteFileIfExist(String mFilename, String mFolder) {
        // A folder of "/" means no folder and falls through to choosing one by extension.
        if (mFolder.contentEquals("/")) {
            mFolder = "";
        }
        // With no file name there is nothing to delete.
        if (mFilename == null || mFilename.isEmpty()) {
            return;
        }
        String extension = SysUtils.getFileExtension(mFilename);
        // These are the same extension rules as in downloadFilesFromCloud and isFileExist, so
        // deletes, downloads and existence checks all look in one place. An extension containing
        // "ula" maps to the ula folder, "zip" to informationapp, one listed in
        // Const.DOCUMENTS_TYPES to Documents, and anything else to mdmfiles.
        if (mFolder == null || mFolder.isEmpty()) {
            if (extension.contains("ula")) {
                mFolder = "/mdmfiles/ula/";
            } else if (extension.contains("zip")) {
                mFolder = "/mdmfiles/informationapp/";
            } else if (Arrays.asList(Const.DOCUMENTS_TYPES).contains(extension)) {
                mFolder = "/mdmfiles/Documents/";
            } else {
                mFolder = "/mdmfiles/";
            }
        }
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + mFolder + mFilename);
            // Rejects names or folders whose canonical path leaves the Downloads directory, such
            // as a name with "../" parts.
            if (!isInsideDownloads(file)) {
                Logger.i("Delete file path rejected " + mFilename);
                return;
            }
            if (file != null && file.exists()) {
                // A failed delete is only logged.
                if (!file.delete()) {
                    Logger.i("Delete file failed " + mFilename);
                }
            }
        } catch (Exception e) {
            Logger.i("Delete file Exception " + mFilename);
        }
    }

    private void downloadFilesFromCloud(String fileDownloadURL, String folderName, String fileName, Context context) {
        // Folder handling matches deleteFileIfExist: "/" or empty chooses a folder by the file's
        // extension.
        if (folderName.contentEquals("/")) {
            folderName = "";
        }
        if (fileName == null || fileName.isEmpty()) {
            // File name follows the fixed 50-character download URL prefix
            fileName = fileDownloadURL.substring(50, fileDownloadURL.lastIndexOf("/"));
        }
        if (folderName == null || folderName.isEmpty()) {
            String extension = SysUtils.getFileExtension(fileName);
            if (extension.contains("ula")) {
                folderName = "/mdmfiles/ula/";
            } else if (extension.contains("zip")) {
                folderName = "/mdmfiles/informationapp/";
            } else if (Arrays.asList(Const.DOCUMENTS_TYPES).contains(extension)) {
                folderName = "/mdmfiles/Documents/";
            } else {
                folderName = "/mdmfiles/";
            }
        }
        // Built from the Downloads directory plus the same relative path later given to
        // DownloadManager, so the check covers the real destination.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName + fileName);
        if (!isInsideDownloads(target)) {
            Logger.i("Download path rejected " + fileName);
            return;
        }
        // The folder is created before enqueueing because the download writes into it.
        createFolder(folderName);
        DownloadManager downloadmanager = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(fileDownloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Allow Wi-Fi and mobile networks
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                // Allow the download while roaming
                .setAllowedOverRoaming(true)
                // Title and description shown in notifications (if enabled)
                .setTitle("Files download")
                .setDescription("Files download")
                // Save into the public Downloads directory
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folderName + fileName);
        Logger.i("Download request send " + fileName);
        // Throws if the download service is missing; the per-entry catch in the success listener
        // absorbs it.
        Objects.requireNonNull(downloadmanager);
        downloadmanager.enqueue(request);
    }

    /**
     * Returns the installed versionCode, or -1 when the package is not found.
     */
    private int getApplicationVersionCode(String mAppName) {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mAppName, 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void getApplicationsFromServer() {
        String mToken = TokenManager.getToken(getApplicationContext());
        // Without a token no request is made, and the worker releases straight away.
        if (mToken == null || mToken.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Invalid Token, stop service called", "Failed");
            releaseService();
            return;
        }
        String mGetApplicationListUrl = "https://devices.example/api/v1/deviceprofileapplications/";
        // The token is the last path segment of the profile URL.
        String applicationListUrl = (mGetApplicationListUrl + mToken);
        EnhancedStringRequest mApplicationListRequest = new EnhancedStringRequest(applicationListUrl, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(mApplicationListRequest);
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which maps to
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Resolves the same path that downloadFilesFromCloud would write to, then compares contents by
     * MD5 when a hash is given.
     */
    private boolean isFileExist(String fileName, String md5, String mFolder) {
        String extension = SysUtils.getFileExtension(fileName);
        if (mFolder.contentEquals("/")) {
            mFolder = "";
        }
        if (mFolder == null || mFolder.isEmpty()) {
            if (extension.contains("ula")) {
                mFolder = "/mdmfiles/ula/";
            } else if (extension.contains("zip")) {
                mFolder = "/mdmfiles/informationapp/";
            } else if (Arrays.asList(Const.DOCUMENTS_TYPES).contains(extension)) {
                mFolder = "/mdmfiles/Documents/";
            } else {
                mFolder = "/mdmfiles/";
            }
        }
        String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + mFolder + fileName;
        File mFileToCheck = new File(mFilePath);
        // A path outside Downloads is reported as absent.
        if (!isInsideDownloads(mFileToCheck)) {
            return false;
        }
        if (mFileToCheck != null && mFileToCheck.exists()) {
            String md5FromFile = "";
            if (md5 != null) {
                //if md5 is provided, then check with it
                try {
                    // If hashing fails, the error is printed and md5FromFile keeps its initial
                    // value for the comparison below.
                    md5FromFile = UsefulUtility.md5File(new FileInputStream(mFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (md5FromFile.contentEquals(md5)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                //if md5 is not provided, then just check by file name only
                return true;
            }
        }
        return false;
    }

    private void processAppDownload(ApplicationsProfile mApplicationProfile) {
        if (mApplicationProfile == null){
            return;
        }
        // A null folder becomes "/", which the helpers treat as choosing a folder by extension.
        String mFolder = mApplicationProfile.folder_name;
        if (mFolder == null) {
            mFolder = "/";
        }
        // A real folder name is wrapped in slashes and doubled slashes are collapsed, so "docs"
        // and "/docs/" both become "/docs/".
        if (mApplicationProfile.folder_name != null && !mApplicationProfile.folder_name.isEmpty() && !mApplicationProfile.folder_name.contentEquals("null") && !mApplicationProfile.folder_name.contentEquals("/")) {
            mFolder = ("/" + mApplicationProfile.folder_name + "/").replaceAll("//", "/");
        }

        // Status 0 on either the profile link or the application means removal.
        if (mApplicationProfile.profile_application_status == 0 || mApplicationProfile.application_status == 0) { //file needs to delete
            // Apks are recognised by ".apk" in application_name and are uninstalled by package
            // name; other files are deleted by display_name from the resolved folder.
            if (mApplicationProfile.application_name.contains(".apk")) {
                Device.getInstance().uninstallApplication(mApplicationProfile.application_package, false, mContext);
                Logger.i("App Un install File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version);
            } else {
                Logger.i("File Delete File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version);
                deleteFileIfExist(mApplicationProfile.display_name, mFolder);
            }
        } else {
            String mDownloadFile = mApplicationProfile.application_name;
            // Only spaces are escaped before the name goes into the download URL path.
            mDownloadFile = mDownloadFile.replaceAll(" ", "%20");
            if (mApplicationProfile.application_name.contains(".apk")) { //file needs to install
                // Stores application_name mapped to the package name in preferences before any
                // download is queued.
                SPreferences.setString(mContext, mApplicationProfile.application_name, mApplicationProfile.application_package);
                if (isAppInstalled(mApplicationProfile.application_package)) {
                    // Example: an installed versionCode of 12 against profile version "12" skips
                    // the download, while 11 against "12" deletes the old copy and downloads
                    // again.
                    if (getApplicationVersionCode(mApplicationProfile.application_package) >= UsefulUtility.getIntegerFromString(mApplicationProfile.application_version)) {
                        //latest app is installed, no need to install
                        Logger.i("Latest app is already installed so ignored Package " + mApplicationProfile.application_package + "Version code" + mApplicationProfile.application_version);
                        WorkerManager.logToCloud("Latest app is already installed so ignored Package " + mApplicationProfile.application_package + "Version code" + mApplicationProfile.application_version, "Ok");
                    } else {
                        //Old program is installed so need to delete and install
                        deleteFileIfExist(mApplicationProfile.display_name, "");
                        Logger.i("Send download request File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version);
                        WorkerManager.logToCloud("Send download request Apk name " + mApplicationProfile.application_package + "version" + mApplicationProfile.application_version, "Ok");
                        String mDownloadURL = "https://devices.example/api/v1/getapplicationfile/" + mDownloadFile + "/" + TokenManager.getToken(getApplicationContext());
                        // An empty folder is passed, so apks always go to the extension-chosen
                        // folder and never to the profile's folder; the old copy is deleted there.
                        downloadFilesFromCloud(mDownloadURL, "", mApplicationProfile.display_name, mContext);
                    }
                } else {
                    //Program is not installed so need to download and install
                    deleteFileIfExist(mApplicationProfile.display_name, "");
                    Logger.i("Send download request File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version);
                    WorkerManager.logToCloud("Send download request Apk name " + mApplicationProfile.application_package + "version" + mApplicationProfile.application_version, "Ok");
                    String mDownloadURL = "https://devices.example/api/v1/getapplicationfile/" + mDownloadFile + "/" + TokenManager.getToken(getApplicationContext());
                    downloadFilesFromCloud(mDownloadURL, "", mApplicationProfile.display_name, mContext);
                }
            } else {
                //if the file already exists with the same MD5, ignore it
                if (isFileExist(mApplicationProfile.display_name, mApplicationProfile.application_md5, mFolder)) {
                    //ignore it
                } else {
                    // Both the display name and the application name are removed from the folder
                    // before the new download is queued.
                    deleteFileIfExist(mApplicationProfile.display_name, mFolder);
                    deleteFileIfExist(mApplicationProfile.application_name, mFolder);
                    Logger.i("Send download request File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version);
                    WorkerManager.logToCloud("Send download request File name " + mApplicationProfile.application_package + " version " + mApplicationProfile.application_version, "Ok");
                    String mDownloadURL = "https://devices.example/api/v1/getapplicationfile/" + mDownloadFile + "/" + TokenManager.getToken(getApplicationContext());
                    downloadFilesFromCloud(mDownloadURL, mFolder, mApplicationProfile.display_name, mContext);
                }
            }
        }
    }

    private void releaseService() {
        // Called on every ending path of the profile request, success or failure.
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private boolean isInsideDownloads(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links. Requiring the base plus a separator
            // as prefix rejects the Downloads directory itself and sibling folders whose names
            // merely begin with the same text, such as Downloads2.
            String base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is rejected.
            return false;
        }
    }

    private void walkdir(File dir) {
        File[] filelist = dir.listFiles();
        if (filelist == null) {
            return;
        }
        for (File f : filelist) {
            if (f.isDirectory()) {
                walkdir(f);

            }
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The latch is created only on the first call, so the profile is fetched once per
            // worker instance. The result is success whatever happened, and an interrupted wait is
            // swallowed.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getApplicationsFromServer();
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
