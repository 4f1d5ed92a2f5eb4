/*
 * Fetches a device-management script from the server for the stored token and then carries out the
 * file and app operations it lists on the worker's own thread. doWork creates a one-count latch,
 * starts the Volley request through processJSONScript and blocks. Whichever listener fires, or the
 * missing-token branch, calls releaseService to drop the token reference and count the latch down.
 * The success listener stores the reply in mScript before releasing the latch, so doWork finds it
 * after await returns and passes it to scriptOperations. WorkManager is told the work succeeded on
 * every path.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.jsonscripts.CopyFile;
import com.pelbera.novadpc.newarchitecture.jsonscripts.CopyFolder;
import com.pelbera.novadpc.newarchitecture.jsonscripts.Data;
import com.pelbera.novadpc.newarchitecture.jsonscripts.DeleteFilePath;
import com.pelbera.novadpc.newarchitecture.jsonscripts.DeleteFolderPath;
import com.pelbera.novadpc.newarchitecture.jsonscripts.JSONScript;
import com.pelbera.novadpc.newarchitecture.jsonscripts.StartApp;
import com.pelbera.novadpc.newarchitecture.jsonscripts.StopApp;
import com.pelbera.novadpc.newarchitecture.jsonscripts.UninstallApp;
import com.pelbera.novadpc.newarchitecture.jsonscripts.Unzip;
import com.pelbera.novadpc.newarchitecture.jsonscripts.WipeApp;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Decompress;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.PackageHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.io.FileUtils;

public class JsonScriptWorker extends Worker {

    /**
     * Context from the constructor; scriptOperations uses it for the stop-app group.
     */
    private Context mContext;
    /**
     * Created in doWork just before the request is sent and counted down by releaseService, which
     * unblocks doWork.
     */
    private CountDownLatch mLatch = null;
    /**
     * Raw reply body. It stays null after an error, an empty reply or a missing token, and in
     * those cases doWork skips the operations.
     */
    private String mScript = null;

    public JsonScriptWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        mContext = context;
    }

    /**
     * Builds the listener for network or server failures. It logs locally and to the cloud, then
     * releases doWork with mScript still null, so no operations run.
     */
    private Response.ErrorListener createErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Server error, check network connection");
                WorkerManager.logToCloud("Server error 104", "Not Ok");
                releaseService();
            }
        };
    }

    /**
     * Builds the listener for the script reply. Only a non-null, non-empty body is kept. Both
     * branches release the latch, so doWork resumes after any delivered reply.
     */
    private Response.Listener<String> createSuccessListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty body counts as no script: nothing is logged to the cloud and mScript
                // stays null.
                if( response!=null && !response.isEmpty()) {
                    Logger.i("Updated System");
                    WorkerManager.logToCloud("JSON Script ", "Success");

                    // The script's file work runs on the worker's thread once the latch is
                    // released, not on the main thread that delivers this reply.
                    mScript = response;
                    releaseService();
                } else {
                    releaseService();
                }
            }
        };
    }

    /**
     * Starts the fetch. The request is asynchronous, so this method returns at once. The outcome
     * reaches doWork only through the listeners' calls to releaseService.
     */
    private void processJSONScript() {

        String token = TokenManager.getToken(getApplicationContext());
        // A null or empty token means nothing can be requested. The latch is released right away
        // and doWork continues with mScript still null.
        if (token != null && token.length() > 0) {

            String scriptUrl = "https://api.dpc-server.example/api/v1/getProfileJsonData/" + token;
            // Spaces in the token are percent-encoded as %20. Other characters are passed through
            // unchanged.
            scriptUrl = scriptUrl.replaceAll(" ", "%20");

            EnhancedStringRequest stringRequest = new EnhancedStringRequest(
                    scriptUrl, null, createSuccessListener(), createErrorListener());

            // Queued on the application's shared Volley queue. The listeners are the only way this
            // worker learns the result.
            DPCApplication.getInstance().addToRequestQueue(stringRequest);

        } else {

            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Login failed, check network", "Not Ok");

            releaseService();

        }
    }

    /**
     * Drops the token reference taken for this run and counts the latch down. Each branch that
     * ends the fetch calls this once. Exceptions are printed, not thrown.
     */
    private void releaseService() {

        try {
            TokenManager.releaseTokenRef();
            mLatch.countDown();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a script path onto external storage and rejects any path that escapes it. The relative
     * path is appended to base by plain string concatenation, so it is expected to begin with a
     * separator. Both sides are canonicalised, which resolves .. segments and symlinks. Example
     * with base /storage/emulated/0: /Download/a.txt becomes /storage/emulated/0/Download/a.txt
     * and passes, while /../../data/x canonicalises to /data/x and throws IOException.
     */
    private static File resolveInStorage(String base, String relative) throws IOException {
        File root = new File(base).getCanonicalFile();
        File target = new File(base + relative).getCanonicalFile();
        // The root itself is allowed. Any other target must start with the root plus a separator.
        // Without the separator, the relative path x would give /storage/emulated/0x and pass a
        // bare prefix test against /storage/emulated/0.
        if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
            throw new IOException("Path outside storage: " + relative);
        }
        return target;
    }

    /**
     * Parses the script and runs its operation groups in a fixed order: copy files, copy folders,
     * delete files, delete folders, start, stop, wipe, uninstall, then unzip. Each group sits in
     * its own try block, so a failure in one group does not stop the groups after it. A null or
     * empty list skips only its own group.
     */
    private void scriptOperations(Context context, String scriptJson) {

        // Every script path is taken relative to the primary external storage directory.
        String sdcardLocation= Environment.getExternalStorageDirectory().getPath();

        JSONScript script = null;
        // Malformed JSON leaves script null, which makes data null, so nothing runs.
        try { script = new Gson().fromJson(scriptJson, JSONScript.class); }catch (Exception e){ e.printStackTrace();}

        Data data = (script != null) ? script.data : null;
        try {
            if (data != null) {
                try {

                    List<CopyFile> copyfiles = data.copyFiles;
                    if (copyfiles == null || copyfiles.isEmpty()) { }else {

                        for (CopyFile copyFileTo : copyfiles) {

                            try {

                                // Both source and destination go through resolveInStorage. A path
                                // outside storage throws IOException, which skips only this entry
                                // because the catch sits inside the loop.
                                FileUtils.copyFile(resolveInStorage(sdcardLocation, copyFileTo.from), resolveInStorage(sdcardLocation, copyFileTo.to));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){}

                try {
                    List<CopyFolder> copyfolders = script.data.copyFolders;
                    if (copyfolders == null || copyfolders.isEmpty()) { }else {

                        for (CopyFolder copyFolder : copyfolders) {

                            try {
                                // Copies the whole tree under from to to. Each folder entry has
                                // its own catch, so one bad entry does not stop the rest.
                                FileUtils.copyDirectory(resolveInStorage(sdcardLocation, copyFolder.from), resolveInStorage(sdcardLocation, copyFolder.to));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){}

                try {
                    List<DeleteFilePath> deleteFilePaths = script.data.deleteFilePaths;

                    if (deleteFilePaths == null || deleteFilePaths.isEmpty()) { }else {
                        for (DeleteFilePath singleDeleteFilePath : deleteFilePaths) {
                            try {
                                // forceDelete removes a file or a whole directory and throws when
                                // the path does not exist. The catch covers any Exception, so that
                                // case only skips this entry.
                                FileUtils.forceDelete(resolveInStorage(sdcardLocation, singleDeleteFilePath.filename));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){}

                try {
                    List<DeleteFolderPath> deleteFolderPaths = script.data.deleteFolderPaths;

                    if (deleteFolderPaths == null || deleteFolderPaths.isEmpty()) { }else {
                        for (DeleteFolderPath deleteFolder : deleteFolderPaths) {
                            try {
                                // deleteDirectory removes the folder and everything under it, and
                                // returns quietly when the folder does not exist.
                                FileUtils.deleteDirectory(resolveInStorage(sdcardLocation, deleteFolder.folderpath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e){}

                // From here on the catch wraps the whole loop, not each entry. An exception for
                // one package therefore skips the remaining packages in the same list. Package
                // names are passed as given, with no storage check.
                try {
                    List<StartApp> startApps = script.data.startApps;

                    if (startApps == null || startApps.isEmpty()) { } else {

                        for (StartApp operation : startApps) {
                            PackageHelper.startApp(operation.packageName, context);
                        }
                    }
                } catch (Exception e){}

                try {
                    List<StopApp> stopApps = script.data.stopApps;

                    if (stopApps == null || stopApps.isEmpty()) { } else {

                        // Disabling and re-enabling the package stops it
                        for (StopApp operation : stopApps) {
                            // The disable call must come before the enable call. The enable call
                            // leaves the package usable after the stop.
                            Device.getInstance().setDisableApplication(operation.packageName, mContext);
                            Device.getInstance().setEnableApplication(operation.packageName, mContext);
                        }
                    }
                } catch (Exception e){}

                try {
                    List<WipeApp> wipeApps = script.data.wipeApps;

                    if (wipeApps == null || wipeApps.isEmpty()) { } else {

                        for (WipeApp operation : wipeApps) {
                            // Clears each listed app's data through the device helper, in list
                            // order.
                            Device.getInstance().wipeApplicationData(operation.packageName, context);
                        }
                    }
                } catch (Exception e){}

                try {
                    List<UninstallApp> uninstallApps = script.data.uninstallApps;

                    if (uninstallApps == null || uninstallApps.isEmpty()) { } else {

                        for (UninstallApp operation : uninstallApps) {
                            PackageHelper.uninstallApplication(operation.packageName, context);
                        }
                    }
                } catch (Exception e){e.printStackTrace();}

                try {
                    List<Unzip> unzipPaths = script.data.unzip;

                    if (unzipPaths==null || unzipPaths.isEmpty()) { }else {

                        for (Unzip operation : unzipPaths) {
                            // Both archive and destination are confined to storage. An escape
                            // throws out of the loop into the group's catch, which ends the unzip
                            // group for all later entries.
                            Decompress decompress = new Decompress(resolveInStorage(sdcardLocation, operation.source).getPath(), resolveInStorage(sdcardLocation, operation.destination).getPath() + File.separator);
                            decompress.unzip();
                        }
                    }
                } catch (Exception e){e.printStackTrace();}
            }
        } catch (Exception e){}
    }

    /**
     * Background task that runs the same kinds of operation groups over the JSON passed as its
     * first argument. Each group returns from the task when its list is null or empty, so a later
     * group runs only when every earlier list has entries.
     */
    private static class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * Context for the app operations. It is read through get(), which returns null once the
         * context has been collected.
         */
        private WeakReference<Context> mActivityRef;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Every path through this method returns an empty string, so the result carries no
            // status.
            if (strings == null || strings[0].isEmpty()) {
                return "";
            }

            String sdcardLocation= Environment.getExternalStorageDirectory().getPath();

            JSONScript script = null;
            try { script = new Gson().fromJson(strings[0], JSONScript.class); }catch (Exception e){ e.printStackTrace();}

            Data data = (script != null) ? script.data : null;
            try {
                if (data != null) {
                    try {

                        List<CopyFile> copyfiles = data.copyFiles;
                        if (copyfiles == null || copyfiles.isEmpty()) {
                            return "";
                        } else {

                            for (CopyFile copyFileTo : copyfiles) {

                                try {

                                    FileUtils.copyFile(resolveInStorage(sdcardLocation, copyFileTo.from), resolveInStorage(sdcardLocation, copyFileTo.to));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<CopyFolder> copyfolders = script.data.copyFolders;
                        if (copyfolders == null || copyfolders.isEmpty()) {
                            return "";
                        } else {

                            for (CopyFolder copyFolder : copyfolders) {

                                try {
                                    FileUtils.copyDirectory(resolveInStorage(sdcardLocation, copyFolder.from), resolveInStorage(sdcardLocation, copyFolder.to));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<DeleteFilePath> deleteFilePaths = script.data.deleteFilePaths;

                        if (deleteFilePaths == null || deleteFilePaths.isEmpty()) {
                            return "";
                        } else {
                            for (DeleteFilePath singleDeleteFilePath : deleteFilePaths) {
                                try {
                                    FileUtils.forceDelete(resolveInStorage(sdcardLocation, singleDeleteFilePath.filename));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<DeleteFolderPath> deleteFolderPaths = script.data.deleteFolderPaths;

                        if (deleteFolderPaths == null || deleteFolderPaths.isEmpty()) {
                            return "";
                        } else {
                            for (DeleteFolderPath deleteFolder : deleteFolderPaths) {
                                try {
                                    FileUtils.deleteDirectory(resolveInStorage(sdcardLocation, deleteFolder.folderpath));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<StartApp> startApps = script.data.startApps;

                        if (startApps == null || startApps.isEmpty()) {
                            return "";
                        } else {

                            for (StartApp operation : startApps) {
                                PackageHelper.startApp(operation.packageName, mActivityRef.get());
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<WipeApp> wipeApps = script.data.wipeApps;

                        if (wipeApps == null || wipeApps.isEmpty()) {
                            return "";
                        } else {

                            for (WipeApp operation : wipeApps) {
                                Device.getInstance().wipeApplicationData(operation.packageName, mActivityRef.get());
                            }
                        }
                    } catch (Exception e){}

                    try {
                        List<UninstallApp> uninstallApps = script.data.uninstallApps;

                        if (uninstallApps == null || uninstallApps.isEmpty()) {
                            return "";
                        } else {

                            for (UninstallApp operation : uninstallApps) {
                                PackageHelper.uninstallApplication(operation.packageName, mActivityRef.get());
                            }
                        }
                    } catch (Exception e){e.printStackTrace();}

                    try {
                        List<Unzip> unzipPaths = script.data.unzip;

                        if (unzipPaths==null || unzipPaths.isEmpty()) {
                            return "";
                        } else {

                            for (Unzip operation : unzipPaths) {
                                // Source and destination are used as given here, without the
                                // storage check that scriptOperations applies.
                                Decompress decompress = new Decompress(operation.source, operation.destination);
                                decompress.unzip();
                            }
                        }
                    } catch (Exception e){e.printStackTrace();}

                }
            } catch (Exception e){}

            return "";
        }

        @Override
        protected void onPostExecute(String tokenObj) {
        }
    }

    /**
     * Runs on WorkManager's background thread, so blocking on the latch does not stall the main
     * thread, where Volley delivers its callbacks by default. The null check means a second call
     * on the same instance does nothing. An interrupt or any exception is swallowed and success is
     * still returned, so WorkManager does not retry.
     */
    @NonNull
    @Override
    public Result doWork() {

        try {
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                processJSONScript();
                // The countDown and await pair makes the callback thread's write to mScript
                // visible after this returns.
                mLatch.await();
                if (mScript != null) scriptOperations(mContext, mScript);
            }
        } catch (Exception e) {

        }
        return Result.success();
    }
}
