/*
 * Connects a host app to a separate companion service app and relays SDK events to it over Binder
 * transactions. `initialize` builds the single instance and records the app's directory, identity
 * and library info. It then either binds to the companion service or, if that app is missing or
 * will not bind, covers the screen with an install prompt. While bound, queued log entries are
 * sent in batches, crashes and issues are forwarded with optional extra data, and broadcasts from
 * the service trigger screenshots, issue posts and video recording. Losing the service connection
 * closes it and kills the host process.
 */
package com.sysabex.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.db.model.Screenshot;
import com.sysabex.common.managers.SchedulerManager;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AppInfo;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LibraryInfo;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.LogData;
import com.sysabex.common.tools.Log;
import com.sysabex.common.tools.MetadataReader;
import com.sysabex.common.transactions.TransactionConverter;
import com.sysabex.common.utils.Const;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.common.utils.UtServiceFilters;
import com.sysabex.sdk.utility.ActivityTracker;
import com.sysabex.sdk.utility.CrashLogger;
import com.sysabex.sdk.utility.LockScreen;
import com.sysabex.sdk.utility.Logger;
import com.sysabex.sdk.utility.StringProvider;
import com.sysabex.sdk.utility.VideoRecorder;
import com.sysabex.sdk.utility.screenshot.DefaultScreenShotProvider;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;
import com.sysabex.sdk.utility.screenshot.IScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.IVideoScreenshotListener;
import com.sysabex.sdk.utility.screenshot.ScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.VideoServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one instance listens for crashes, saved screenshots, tracker log and idle events, and video
 * frames, and forwards each to the bound service through its `UtServiceConnection`.
 */
public final class Sysabex implements
        CrashLogger.IListener,
        IScreenshotListener,
        Logger.OnTrackerLogListener,
        IVideoScreenshotListener {

    public static final String LIB_VERSION = "_SRETSETREBUKDSREVB^version:2.1.6^build:2.1.6^api:2.0^type:Beta^SRETSETREBUKDSREVE_";
    private static final String PLATFORM_TYPE = "2";

    /**
     * Set only by the first successful `initialize`; the static setters and menu calls do nothing
     * while it is null.
     */
    private static Sysabex mInstance;
    private static boolean mIsStarted = false;
    private static ActivationMode mActivationMode = ActivationMode.Widget;
    private static LockingMode mLockingMode = LockingMode.DisableSysabex;
    private static String mAppDir = "";
    private static LibraryInfo mLibInfo;
    private static boolean mIsIgnore = false;
    private static final String SYSABEX_SERVICE = "com.sysabex.identity.services.SysabexService";
    private static final String SYSABEX_APP = "com.sysabex.identity";
    private static final String SYSABEX_INSTALL = "https://beta.sysabex.com/m";
    private static AppInfo mAppInfo;
    private IBinder mBinder;
    private String mScreenShotFolder;
    private boolean mIsScreenshotInProgress = false;
    /**
     * `new Handler()` binds to the `Looper` of the thread that first loads this class, so posted
     * runnables run on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Its Binder field `mBinder` is non-null only between `onServiceConnected` and
     * `onServiceDisconnected`, and every transaction method checks it first.
     */
    protected UtServiceConnection mConnection = new UtServiceConnection();
    private Application mApp;
    private LockScreen mLockScreen;
    private IBeforeSendIssueListener mBeforeSendIssueListener;
    private IBeforeSendCrashListener mBeforeSendCrashListener;
    private VideoServiceManager videoServiceManager;
    /**
     * Handle of the repeating log-flush task, kept so that a disconnect can cancel it.
     */
    private ScheduledFuture scheduledLogsFuture;
    /**
     * Log entries wait here until the flush task drains them; `offer` returns false and drops the
     * entry once 100000 are queued.
     */
    private BlockingQueue<LogData> cachedLogsQueue = new ArrayBlockingQueue<LogData>(100000);

    /**
     * Has effect only after `initialize`; an earlier call is silently ignored.
     */
    public static void setBeforeSendIssueListener(IBeforeSendIssueListener listener) {
        if (mInstance != null) {
            mInstance.mBeforeSendIssueListener = listener;
        }
    }

    public static void setBeforeSendCrashListener(IBeforeSendCrashListener listener) {
        if (mInstance != null) {
            mInstance.mBeforeSendCrashListener = listener;
        }
    }

    public interface IBeforeSendIssueListener {
        void addExtraIssueParameter(ExtraDataMap map);
    }

    public interface IBeforeSendCrashListener {
        void addExtraIssueParameter(ExtraDataMap map);
    }

    public static String getAppDir() {
        return mAppDir;
    }

    public static Logger logger() {
        return Logger.getInstance();
    }

    /**
     * Registers this instance as the log listener of both `Logger` and `ActivityTracker`, so their
     * entries reach `onLogUpdate`.
     */
    private Sysabex(Application context) {
        mApp = context;
        Logger.getInstance().setOnLogUpdatedListener(this);
        ActivityTracker.getInstance().setOnLogUpdatedListener(this);
    }

    private IScreenshotProvider mScreenshotProvider = new DefaultScreenShotProvider();

    /**
     * Set implementation of screenshot
     * @param screenshotProvider
     */
    public static void setScreenshotProvider(IScreenshotProvider screenshotProvider) {
        // A provider set before `initialize` is dropped. Otherwise the new provider gets the same
        // folder and this instance as listener, as `start` does for the default one.
        if (screenshotProvider == null || mInstance == null) {
            return;
        }
        mInstance.mScreenshotProvider = screenshotProvider;
        mInstance.mScreenshotProvider.setFolderPath(mInstance.mScreenShotFolder);
        mInstance.mScreenshotProvider.setListener(mInstance);
    }

    /**
     * Defaults to `LockingMode.DisableSysabex`, and through the next overload to
     * `ActivationMode.Widget`.
     */
    public static void initialize(Application context) {
        initialize(context, LockingMode.DisableSysabex);
    }

    public static void initialize(Application context, LockingMode lockingMode) {
        initialize(context, lockingMode, ActivationMode.Widget);
    }

    public static void initialize(Application context, LockingMode lockingMode, ActivationMode activationMode) {
        Log.setEnable(false);
        Log.w("initialize", "");
        // Without the permissions checked by `CheckConfig`, nothing is set up and every later SDK
        // call stays a no-op.
        if (!CheckConfig.checkPermissions(context)) {
            return;
        }

        mLockingMode = lockingMode;
        mActivationMode = activationMode;

        // A repeated call only pushes the new modes to the service as `INIT_CHANGED_V2`, which the
        // connection skips when it is not bound yet.
        if (mIsStarted && mInstance != null) {
            mInstance.mConnection.init(lockingMode, activationMode);
        } else {
            // First call: `start` sets the app dir and screenshot folder. `setupAppInfo` fills
            // `mAppInfo` before `onResuming` binds, so the connection callbacks and the receiver
            // can read the app id.
            mInstance = new Sysabex(context);
            mInstance.start();
            setupAppInfo(context);
            try {
                mLibInfo = parseLibInfo();
                mInstance.onResuming();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showUtPage() {
        showMenu();
    }

    public static void showMenu() {
        if (mInstance == null || mInstance.mConnection == null)
            return;

        mInstance.mConnection.openUtPage();
    }

    @Deprecated
    public static void hideUtPage() {
        hideMenu();
    }

    public static void hideMenu() {
        if (mInstance == null || mInstance.mConnection == null)
            return;

        mInstance.mConnection.hideUtPage();
    }

    public static void takeScreenshot() {
        if (mInstance == null || mInstance.mBinder == null)
            return;

        mInstance.mConnection.takeScreenshot();
    }

    public static void sendCrash(String text) {
        if(TextUtils.isEmpty(text)) {
            return;
        }

        // The `Throwable` is created here only to capture the caller's stack, so it is a report
        // and not an actual exception thrown.
        try {
            Throwable throwable = new Throwable(text);
            StackTraceElement[] sourceStackTrace = throwable.getStackTrace();
            List<StackTraceElement> resultStackTrace = new ArrayList<>();
            for (StackTraceElement value : sourceStackTrace) {
                // Frames containing this method's own name are removed so the reported trace
                // starts at the code that called `sendCrash`.
                if (!value.toString().contains("com.sysabex.sdk.Sysabex.sendCrash")) {
                    resultStackTrace.add(value);
                }
            }
            throwable.setStackTrace(resultStackTrace.toArray(new StackTraceElement[resultStackTrace.size()]));
            // Hands the throwable to `CrashLogger` with a null thread, the same entry point an
            // uncaught exception takes.
            CrashLogger.getInstance().uncaughtException(null, throwable);
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void saveScreenshot() {
        // Only one capture at a time: the flag is cleared only when `onScreenshotSaved` runs, so
        // broadcasts arriving in between are ignored.
        if (mIsScreenshotInProgress) return;
        mIsScreenshotInProgress = true;
        if (mScreenshotProvider instanceof ScreenshotProvider) {
            ((ScreenshotProvider) mScreenshotProvider).takeScreenshot("screenshot" + System.currentTimeMillis(), 55);
        } else {
            // Another provider saves into its folder and reports to its listener itself.
            mScreenshotProvider.takeScreenshot();
        }
    }

    private VideoRecorder mVideoRecorder = null;

    /**
     * Reuses one `VideoServiceManager` across recordings and gives it the application context each
     * time, because `stopRecordVideo` clears that context.
     */
    private void startRecordVideo() {
        Log.e("Sysabex.recordVideo", "xyz");
        if (videoServiceManager == null) {
            videoServiceManager = new VideoServiceManager(this);
        }
        videoServiceManager.setContext(mApp);
        videoServiceManager.startRecording();
    }

    private void stopRecordVideo() {
        if (videoServiceManager != null) {
            videoServiceManager.stopRecording();
            videoServiceManager.setContext(null);
        }
    }

    @Override
    public void onScreenshotSaved(String path) {
        // Posted to `mHandler` so that the binder call and the clearing of the in-progress flag
        // run on the handler's thread, whatever thread the provider reports from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnection.screenSaved(path);
                mIsScreenshotInProgress = false;
            }
        });
    }

    @Override
    public void onCrash(Thread.UncaughtExceptionHandler handler, Thread t, Throwable e, String logs) {
        // Recording stops first so video work does not continue while the crash is reported.
        stopRecordVideo();
        ExtraDataMap map = null;
        // Extra crash data is collected only when a crash listener is set; otherwise a null map is
        // sent.
        if(mInstance.mBeforeSendCrashListener != null) {
            map = new ExtraDataMap();
            mInstance.mBeforeSendCrashListener.addExtraIssueParameter(map);
        }
        mConnection.sendCrash(e, logs, map);
        // The previously installed handler is chained only when both it and the thread are given;
        // a null thread, as `sendCrash` passes, skips it.
        if (handler != null && t != null)
            handler.uncaughtException(t, e);
    }

    @Override
    public void onLogUpdate(LogData log) {
        if (mVideoRecorder != null) {
            mVideoRecorder.takeScreenShot();
        }
        // Entries are queued even before the service binds; the flush task started on connect
        // sends them later.
        if (mConnection != null && cachedLogsQueue != null) {
            cachedLogsQueue.offer(log);
        }
    }

    @Override
    public void onIdle() {
        if(mConnection != null) {
            mConnection.idle();
        }
    }

    @Override
    public void onUnIdle() {
        if(mConnection != null) {
            mConnection.unIdle();
        }
    }

    /**
     * A missing companion app and a failed `bindService` both lead to the same install prompt.
     */
    public void onResuming() {
        if (!isSysabexInstalled()) {
            installRequired();
        } else if (!startUtService()) {
            installRequired();
        }
    }

    /**
     * The prompt's button runnable is posted to `mHandler` so that the overlay removal and
     * activity start happen on the handler's thread.
     */
    private void installRequired() {
        showLockScreen(
                StringProvider.installLatestVersion(),
                StringProvider.install(),
                new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WindowManager mgr = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
                                    mgr.removeViewImmediate(mLockScreen);

                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SYSABEX_INSTALL));
                                    // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is
                                    // started from the application context, not from an activity.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mApp.startActivity(i);

                                    // After opening the install page, the service is detached and
                                    // the host process is killed, so the app does not keep running
                                    // without the companion app.
                                    closeUtService();
                                    terminate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
        );
    }

    public static void disableCrashHandler() {
        CrashLogger.disableCrashLogging();
    }

    /**
     * Fills the shared `LibraryInfo` singleton from fields embedded in `LIB_VERSION`; a field that
     * is missing becomes an empty string.
     */
    private static LibraryInfo parseLibInfo() {
        String api = getLibKeyValue("api");
        String build = getLibKeyValue("build");
        String type = getLibKeyValue("type");
        String version = getLibKeyValue("version");

        LibraryInfo info = LibraryInfo.getInstance();
        info.setVersion(version);
        info.setType(type);
        info.setBuild(build);
        info.setApi(api);

        return info;
    }

    private static String getLibKeyValue(String key) {
        String result = "";
        try {
            // The pattern matches the key, a colon, then a run of non-caret characters; the caret
            // separates the fields in `LIB_VERSION`.
            Pattern pattern = Pattern.compile(key + ":[^\\^]+");
            Matcher matcher = pattern.matcher(LIB_VERSION);
            if (matcher.find()) {
                String foundValue = matcher.group();
                // Keeps the text after the first colon. For example, the segment `api:X` in
                // `^api:X^` yields `X` for key `api`.
                result = foundValue.substring(foundValue.indexOf(":") + 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static void setupAppInfo(Application context) {
        try {
            String projectId = MetadataReader.readProjectId(context);
            // A missing project id is stored as an empty string, so `setApiKey` never gets null.
            if (projectId == null) {
                projectId = "";
            }

            String packageName = context.getPackageName();

            String versionName = "";
            String versionCode = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = pInfo.versionName;
                versionCode = String.valueOf(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The id joins platform type, package name, version name and version code with single
            // and double underscores. For example, `2_a.b__1.0__7` is built for package `a.b`,
            // version name `1.0` and code `7`.
            String userFriendlyAppId = PLATFORM_TYPE + "_" + packageName + "__" + versionName + "__" + versionCode;
            // `Base64.DEFAULT` pads with `=` and ends with a newline, which `trimAppID` strips.
            String appID = Base64.encodeToString(userFriendlyAppId.getBytes(), Base64.DEFAULT);
            appID = trimAppID(appID);

            mAppInfo = AppInfo.getInstance();
            mAppInfo.setApiKey(projectId);
            mAppInfo.setAppId(appID);
            mAppInfo.setPackageName(packageName);
            mAppInfo.setVersionCode(versionCode);
            mAppInfo.setVersionName(versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips trailing `=` and newline characters one at a time. For example, `YWI=\n` loses `\n`,
     * then `=`, and returns `YWI`.
     */
    private static String trimAppID(String appID) {
        String trimmedAppID = appID;
        char lastChar = appID.charAt(appID.length() - 1);
        while (lastChar == '=' || lastChar == '\n') {
            trimmedAppID = trimmedAppID.substring(0, trimmedAppID.length() - 1);
            lastChar = trimmedAppID.charAt(trimmedAppID.length() - 1);
        }
        return trimmedAppID;
    }

    private void start() {
        // `mIsStarted` is static, so the setup below runs once per process.
        if (mIsStarted) return;

        // Reset first so that, if there is no external cache dir, the path stays empty instead of
        // keeping an old value.
        mAppDir = "";

        try {
            File dir = mApp.getExternalCacheDir();
            if (dir != null)
                mAppDir = dir.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // `registerActivityLifecycleCallbacks` exists only from API 14, so older devices skip
            // activity tracking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mApp.registerActivityLifecycleCallbacks(UTActivityLifecycle.instance());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The folder is `<appDir>/<SCREEN_SHOT_FOLDER>/`; with an empty app dir it becomes a path
        // from the root, `/<folder>/`.
        mScreenShotFolder = String.format("%s/%s/", Sysabex.getAppDir(), com.sysabex.common.Const.SCREEN_SHOT_FOLDER);
        if (mScreenshotProvider != null) {
            mScreenshotProvider.setListener(this);
            mScreenshotProvider.setFolderPath(mScreenShotFolder);
        }

        mIsStarted = true;
        // Crash logging is enabled last, after the instance is ready to receive `onCrash`.
        CrashLogger.enableCrashLogging(this, false);
    }

    /**
     * `getPackageInfo` throws `NameNotFoundException` when the companion package is absent, and
     * that exception is the test.
     */
    private boolean isSysabexInstalled() {
        PackageManager pm = mApp.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(SYSABEX_APP, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Looks up the running process whose name equals the package name, ignoring case, and kills
     * that pid; failures are only logged.
     */
    private void terminate() {
        if (mApp != null) {
            try {
                final ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
                final List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
                int processId = 0;
                for (int i = 0; i < pids.size(); i++) {
                    final ActivityManager.RunningAppProcessInfo info = pids.get(i);
                    if (info.processName.equalsIgnoreCase(mAppInfo.getPackageName())) {
                        processId = info.pid;
                        break;
                    }
                }
                android.os.Process.killProcess(processId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The receiver is registered before binding so that broadcasts sent right after the connection
     * are not missed.
     */
    private boolean startUtService() {
        boolean result = false;
        try {
            registerReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = getServiceIntent();
        intent.putExtra("started", true);

        // Starting the service as well as binding it keeps the service alive on its own, beyond
        // this binding.
        mApp.startService(intent);
        // The result is whether `bindService` accepted the request; the connection itself arrives
        // later in `onServiceConnected`.
        result = mApp.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        return result;
    }

    private void closeUtService() {
        // `unregisterReceiver` throws when the receiver is not registered, so the exception is
        // caught rather than checked for beforehand.
        try {
            mApp.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A `TERMINATE` transaction is sent only while bound; unbinding is left to the process
        // kill that follows.
        if (mBinder != null) {
            mConnection.terminateConnection();
        }
    }

    /**
     * Explicit component intent naming the companion package and its service class.
     */
    private Intent getServiceIntent() {
        Intent i = new Intent();

        i.setComponent(new ComponentName(SYSABEX_APP, SYSABEX_SERVICE));

        return i;
    }

    /**
     * Each transaction passes flags 0, so the caller waits until the service returns. The parcel
     * write order in each method must match the order in which the service reads.
     */
    private class UtServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Once connected, the host's identity and modes are sent first, then periodic log
            // flushing begins.
            mBinder = iBinder;
            sendPackageInfo();
            sendCachedPostLogs();
        }

        /**
         * Losing the service is treated as fatal: log flushing is cancelled, the service is
         * detached and the host process is killed.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBinder = null;
            SchedulerManager.getInstance().cancelSchedule(scheduledLogsFuture);
            closeUtService();
            terminate();
        }

        /**
         * Parcel layout: JSON of the package info, the `USE_ADDITIONAL_ISSUE_INFO_FLAG` int, then
         * the `LIB_VERSION` string.
         */
        void sendPackageInfo() {
            if (mBinder == null) return;

            try {
                com.sysabex.common.models.PackageInfo info = new com.sysabex.common.models.PackageInfo();
                info.setActivationMode(mActivationMode);
                info.setLockingMode(mLockingMode);
                info.setIsIgnored(mIsIgnore);
                info.setAppDir(mAppDir);
                info.setAppInfo(mAppInfo);
                info.setLibInfo(mLibInfo);
                info.setCanRecordVideo(false);

                Parcel data = Parcel.obtain();
                String json = TransactionConverter.toJson(info);
                data.writeString(json);
                data.writeInt(Const.USE_ADDITIONAL_ISSUE_INFO_FLAG);
                data.writeString(LIB_VERSION);
                mBinder.transact(TransactCode.PACKAGE_INFO_V2.getValue(), data, Parcel.obtain(), 0);
                data.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @SuppressWarnings("unchecked")
        void sendCachedPostLogs() {
            if (mBinder == null) return;
            // Runs 100 ms after connecting, then every 200 ms, sending at most 20 entries per run,
            // about 100 log entries per second.
            scheduledLogsFuture = SchedulerManager.getInstance().addScheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    ArrayList<LogData> datas = new ArrayList<>();
                    // `drainTo` removes up to 20 entries without blocking; an empty batch skips
                    // the transaction.
                    cachedLogsQueue.drainTo(datas, 20);

                    if (datas.size() == 0) {
                        return;
                    }

                    Parcel data = Parcel.obtain();
                    String appId = mAppInfo.getAppId();
                    data.writeString(appId);
                    // Parcel layout: the app id, then the log entries written with
                    // `writeTypedList`.
                    data.writeTypedList(datas);
                    try {
                        mBinder.transact(TransactCode.LOGS_V2.getValue(), data, Parcel.obtain(), 0);
                        data.setDataSize(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 100, 200, TimeUnit.MILLISECONDS);
        }

        public void screenSaved(final String filePath) {
            if (mBinder == null) return;
            try {
                Parcel data = Parcel.obtain();
                data.writeString(filePath);
                mBinder.transact(TransactCode.SCREENSHOT_SAVED.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Forwards one recorded video frame, prefixed with the app id, to the service.
         */
        public void videoScreenshotRecorded(Screenshot screenshot) {
            if (mBinder == null) return;
            try {
                Parcel data = Parcel.obtain();
                data.writeString(mAppInfo.getAppId());
                data.writeParcelable(screenshot, 0);
                mBinder.transact(TransactCode.VIDEO_RECORDED.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Nothing is sent while unbound or for a null throwable. The parcel holds the throwable,
         * the log JSON, the extra-data JSON, the app id and the package name.
         */
        public void sendCrash(Throwable throwable, String postLogsJson, ExtraDataMap map) {
            if (mBinder == null) return;
            if (throwable == null) return;

            try {
                Parcel data = Parcel.obtain();
                data.writeValue(throwable);
                data.writeString(postLogsJson);
                data.writeString(TransactionConverter.toJson(map));
                data.writeString(mAppInfo.getAppId());
                data.writeString(mAppInfo.getPackageName());
                mBinder.transact(TransactCode.CRASH_V2.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void terminateConnection() {
            if (mBinder == null) return;
            try {
                mBinder.transact(TransactCode.TERMINATE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void takeScreenshot() {
            if (mBinder == null) return;
            try {
                mBinder.transact(TransactCode.TAKE_SCREENSHOT.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * `InitData` carries the new modes and the library version string, followed by the same
         * additional-info flag int that `sendPackageInfo` writes.
         */
        public void init(LockingMode lockingMode, ActivationMode activationMode) {
            if (mBinder == null) return;

            Parcel data = Parcel.obtain();

            InitData initData = new InitData();
            initData.setActivationMode(activationMode);
            initData.setLockingMode(lockingMode);
            initData.setLibVersion(LIB_VERSION);

            data.writeString(TransactionConverter.toJson(initData));
            data.writeInt(Const.USE_ADDITIONAL_ISSUE_INFO_FLAG);

            try {
                mBinder.transact(TransactCode.INIT_CHANGED_V2.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The map is null when no issue listener is set, and `TransactionConverter` serialises
         * whatever it receives.
         */
        public void postIssue(ExtraDataMap map) {
            if (mBinder == null) return;

            Parcel data = Parcel.obtain();
            data.writeString(TransactionConverter.toJson(map));

            try {
                mBinder.transact(TransactCode.ISSUE_V2.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openUtPage() {
            if (mBinder == null)
                return;
            try {
                mBinder.transact(TransactCode.OPEN_UT_PAGE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void hideUtPage() {
            if (mBinder == null)
                return;
            try {
                mBinder.transact(TransactCode.HIDE_UT_PAGE.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void showUtButton() {
            if (mBinder == null)
                return;
            try {
                mBinder.transact(TransactCode.SHOW_UT_BUTTON.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void hideUtButton() {
            if (mBinder == null)
                return;
            try {
                mBinder.transact(TransactCode.HIDE_UT_BUTTON.getValue(), Parcel.obtain(), Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Idle and un-idle both send only the app id under their own transaction code.
         */
        void idle() {
            if (mBinder == null) return;
            try {
                Parcel data = Parcel.obtain();
                String appId = mAppInfo.getAppId();
                data.writeString(appId);
                mBinder.transact(TransactCode.IDLE.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        void unIdle() {
            if (mBinder == null) return;
            try {
                Parcel data = Parcel.obtain();
                String appId = mAppInfo.getAppId();
                data.writeString(appId);
                mBinder.transact(TransactCode.UNIDLE.getValue(), data, Parcel.obtain(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles commands broadcast by the service. Only the first matching extra is acted on, in the
     * order: screenshot, issue, start record, stop record.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UtServiceFilters.UT_SERVICE_ACTION.equals(intent.getAction())) {
                if (intent.hasExtra(UtServiceFilters.SCREENSHOT)) {
                    saveScreenshot();
                } else if (intent.hasExtra(UtServiceFilters.ISSUE)) {
                    postIssue();
                } else if (intent.hasExtra(UtServiceFilters.START_RECORD)) {
                    String appId = intent.getStringExtra(UtServiceFilters.APP_ID);
                    // Record commands carry an app id and are acted on only when it equals this
                    // app's id; `TextUtils.equals` also handles nulls.
                    if (TextUtils.equals(mAppInfo.getAppId(), appId)) {
                        startRecordVideo();
                    }
                } else if (intent.hasExtra(UtServiceFilters.STOP_RECORD)) {
                    String appId = intent.getStringExtra(UtServiceFilters.APP_ID);
                    if (TextUtils.equals(mAppInfo.getAppId(), appId)) {
                        stopRecordVideo();
                    }
                }
            }
        }
    };

    /**
     * Shows a full-screen translucent overlay that does not take focus; pressing back on it
     * detaches the service and kills the host process.
     */
    private void showLockScreen(String error, String buttonText, Runnable runnable) {
        try {
            WindowManager mgr = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
            // `TYPE_TOAST` windows can be added from an application context.
            WindowManager.LayoutParams lockParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_TOAST,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            mLockScreen = new LockScreen(mApp, error, buttonText, runnable);
            mLockScreen.setListener(new LockScreen.OnBackPressed() {
                @Override
                public void onBackPressed() {
                    closeUtService();
                    terminate();
                }
            });
            mgr.addView(mLockScreen, lockParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter matches only `UT_SERVICE_ACTION`, and `onReceive` checks that action again.
     */
    private void registerReceiver() {
        if (mApp != null) {
            IntentFilter intentFilter = new IntentFilter(UtServiceFilters.UT_SERVICE_ACTION);
            mApp.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Asks the issue listener, if set, to fill extra parameters, then forwards them; a null map is
     * sent when no listener is set.
     */
    private void postIssue() {
        ExtraDataMap map = null;
        if (mBeforeSendIssueListener != null) {
            map = new ExtraDataMap();
            mBeforeSendIssueListener.addExtraIssueParameter(map);
        }
        mConnection.postIssue(map);
    }

    /**
     * Frames are forwarded straight to the connection, which drops them while unbound.
     */
    @Override
    public void onVideoScreenshotSaved(Screenshot screenshot) {
        if (mConnection != null) {
            mConnection.videoScreenshotRecorded(screenshot);
        }
    }
}
