/*
 * Sets up process-wide services when the app starts: the chat SDK, two preference files with
 * editors, Universal Image Loader with memory and disk caches, the OkHttpUtils client with
 * persistent cookies, a crash handler, an activity lifecycle tracker and wired and Bluetooth
 * headset receivers. Other code reaches this state through getInstance() and the public fields,
 * which are null until onCreate has run. The headset receivers write the flag that
 * isHeadsetConnected() reports. The two displayImage methods pass recognised URI schemes to
 * ImageLoader and replace anything else with a fixed default URL.
 */
package com.bradaza.healthy.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.bradaza.healthy.R;
import com.bradaza.healthy.beans.AuthImageDownloader;
import com.bradaza.healthy.cookjar.ClearableCookieJar;
import com.bradaza.healthy.cookjar.PersistentCookieJar;
import com.bradaza.healthy.cookjar.SetCookieCache;
import com.bradaza.healthy.cookjar.SharedPrefsCookiePersistor;
import com.bradaza.healthy.hxhelp.DemoHXSDKHelper;
import com.bradaza.healthy.imageload.ImageLoaderManager;
import com.bradaza.healthy.utils.LogUtils;
import com.bradaza.healthy.utils.SimpleActivityLifecycle;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HealthyApplication extends Application {

    /**
     * Assigned in onCreate; getInstance() returns null before that.
     */
    public static HealthyApplication instance;
    public Context aplicationContext;
    public SharedPreferences.Editor editor;
    public SharedPreferences.Editor editor_login;
    public SharedPreferences mShared;
    public SharedPreferences mShared_login;
    public boolean isWaittingForDistribute;
    /**
     * Defaults to true, so onCreate installs the crash handler.
     */
    protected boolean isNeedCaughtException = true;
    private String packageName;
    /**
     * Built in catchException and fired by the crash handler to relaunch the login screen.
     */
    private PendingIntent restartIntent;
    private MyUncaughtExceptionHandler uncaughtExceptionHandler;
    private boolean isHeadsetConnected;
    public boolean isShow;
    /**
     * Created when the class loads, before onCreate, which then calls its onInit.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public boolean isLogined;
    public boolean isAppHXFakeOnLine = true;
    public ArrayList<AppCompatActivity> activitieList = new ArrayList<AppCompatActivity>();
    public String docImageUrl;
    /**
     * The application context, set in onCreate and returned by getContext().
     */
    private static Context context;


    public String getDocImageUrl() {
        return docImageUrl;
    }

    public void setDocImageUrl(String docImageUrl) {
        this.docImageUrl = docImageUrl;
    }


    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isHeadsetConnected() {
        return isHeadsetConnected;
    }

    public void setHeadsetConnected(boolean headsetConnected) {
        isHeadsetConnected = headsetConnected;
    }

    private BluetoothPlugReceiver bluetoothPlugReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;

    private SimpleActivityLifecycle mAppliactionActivityLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the preference lookups just below call getInstance().
        instance = this;
        aplicationContext = this;
        hxSDKHelper.onInit(aplicationContext);
        packageName = getPackageName();
        // The editors are made once here and shared; catchException writes through editor, so they
        // must exist before it runs.
        mShared = HealthyApplication.getInstance().getSharedPreferences(
                "healthy", Context.MODE_PRIVATE);
        mShared_login = HealthyApplication.getInstance().getSharedPreferences(
                "healthy_login", Context.MODE_PRIVATE);
        editor = mShared.edit();
        editor_login = mShared_login.edit();

        EMOptions options = new EMOptions();

        // 自动接受好友邀请
        options.setAcceptInvitationAlways(true);
        EMClient.getInstance().init(aplicationContext,options);

        // Three loader threads, 10 MiB (10,485,760 bytes) of LRU memory, and LIFO order so the
        // most recently requested image loads first.
        File cacheDir = StorageUtils.getCacheDirectory(aplicationContext);//获取到缓存的目录地址
        //创建配置过的Configuration
        ImageLoaderConfiguration config =new ImageLoaderConfiguration.Builder(aplicationContext)
                .threadPoolSize(3)//线程池内加载的数量
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .memoryCacheSize(10*1024 * 1024)
                .diskCache(createDiskCache(cacheDir))//自定义缓存路径
                .discCacheSize(50*1024*1024)//缓存到文件的最大数
                .discCacheFileCount(100)//文件数量
                .imageDownloader(new AuthImageDownloader(aplicationContext))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader must be initialised before either displayImage method is called.
        ImageLoader.getInstance().init(config);

        //for OkHttputils initing
        ClearableCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this.getApplicationContext()));
        //配置okhttpclient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();
        // Cookies persist through SharedPrefsCookiePersistor, so a session survives restarts;
        // connect and read each time out after 10,000 ms.
        OkHttpUtils.initClient(okHttpClient);
        // The restart intent, the default handler, the chat logout and the preference reset all
        // depend on this flag.
        if (isNeedCaughtException) {
            catchException();
        }
        isWaittingForDistribute = false;
        isAppHXFakeOnLine = true;

        ImageLoaderManager.getInstance().init(this);

        context = getApplicationContext();

        mAppliactionActivityLifecycle = new SimpleActivityLifecycle();
        // The tracker receives callbacks from every activity in the process.
        getInstance().registerActivityLifecycleCallbacks(mAppliactionActivityLifecycle);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);//判断有线耳机
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // Headset plug is a sticky broadcast, so the current wired state arrives right after
        // registering.
        registerReceiver(headsetPlugReceiver, intentFilter);
        //判断蓝牙耳机
        bluetoothPlugReceiver = new BluetoothPlugReceiver();
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(bluetoothPlugReceiver, bluetoothFilter);
    }

    /**
     * Tries an LRU disk cache capped at 50 MiB (52,428,800 bytes) and 100 files; if it throws
     * IOException, falls back to a size-unlimited cache in the general cache directory.
     */
    private DiskCache createDiskCache(File cacheDir) {
        try {
            // A folder of its own, as the cache empties its whole folder when its journal is lost.
            return new LruDiskCache(StorageUtils.getIndividualCacheDirectory(aplicationContext), null,
                    new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    public SimpleActivityLifecycle getAppliactionActivityLifecycle() {
        return mAppliactionActivityLifecycle;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The target class name is built from the package name, e.g. com.bradaza.healthy becomes
     * com.bradaza.healthy.activity.login.LoginActivity. FLAG_UPDATE_CURRENT makes a matching
     * existing PendingIntent take this intent's extras instead of creating a second one.
     */
    private void catchException() {

        Intent restartIntent = new Intent();
        restartIntent
                .setClassName(packageName, packageName +
                        ".activity.login.LoginActivity");


        this.restartIntent = PendingIntent.getActivity(
                getApplicationContext(), -1, restartIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        uncaughtExceptionHandler = new MyUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

        // Logs out of the chat server and resets the isHXOnlineTest flag at each start; commit
        // writes synchronously before onCreate continues.
        EMClient.getInstance().logout(true);
        getInstance().editor.putBoolean("isHXOnlineTest", false).commit();
    }

    public static HealthyApplication getInstance() {
        return instance;
    }

    public void displayImage(String mResName, ImageView imageView, int resourId) {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(resourId) //设置图片加载或解码过程错误时候显示的图片
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true).cacheOnDisk(true).build();//设置下载的图片是否缓存在内存中
        if (mResName.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("http://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("assets://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("file:///mnt")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("content://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("drawable://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else {
            String url = "http://img.example/default_img.jpg";
            ImageLoader.getInstance().displayImage(url, imageView, mOptions);
        }
    }

    /**
     * Same scheme routing as displayImage, but default_img also shows while loading and on
     * failure, and dp goes unchanged to RoundedBitmapDisplayer as its corner radius.
     */
    public void displayImage2(String mResName, ImageView imageView, int dp) {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.default_img)
                .showImageOnFail(R.mipmap.default_img) //设置图片加载或解码过程错误时候显示的图片
                .showImageOnLoading(R.mipmap.default_img)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(dp)).build();//设置下载的图片是否缓存在内存中
        if (mResName.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("http://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("assets://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("file:///mnt")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("content://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else if (mResName.startsWith("drawable://")) {
            ImageLoader.getInstance().displayImage(mResName, imageView, mOptions);
        } else {
            String url = "http://img.example/default_img.jpg";
            ImageLoader.getInstance().displayImage(url, imageView, mOptions);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // during startup.
        MultiDex.install(this);
    }

    class BluetoothPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current headset profile state instead of the broadcast's extras;
            // connecting or disconnecting states leave the flag unchanged and show no toast.
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (BluetoothHeadset.STATE_CONNECTED == mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                Toast.makeText(context, "蓝牙耳机已接入", Toast.LENGTH_LONG).show();
                setHeadsetConnected(true);
            } else if (BluetoothHeadset.STATE_DISCONNECTED == mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                Toast.makeText(context, "蓝牙耳机未接入", Toast.LENGTH_LONG).show();
                setHeadsetConnected(false);
            }
        }
    }

    //headSet
    class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // State 0 means unplugged and 1 plugged; a missing extra or any other value leaves the
            // flag unchanged.
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {

                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        setHeadsetConnected(false);
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        setHeadsetConnected(true);
                    }
                }
            }
        }
    }

    private class MyUncaughtExceptionHandler implements
            Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Logs and reports the crash twice, sets an RTC alarm for 1000 ms later (RTC does not
            // wake a sleeping device), then kills the process. The alarm is set before the kill so
            // the relaunch outlives the process, and the previous default handler is not called.
            LogUtils.e("MyUncaughtExceptionHandler", "uncaughtException11111: " + ex.getMessage());
            LogUtils.e("MyUncaughtExceptionHandler", "uncaughtException22222: " + String.valueOf(ex.getMessage()));
            LogUtils.e("MyUncaughtExceptionHandler", "uncaughtException33333: " + ex.toString());
            MobclickAgent.reportError(aplicationContext, ex.getMessage() + "--active");
            MobclickAgent.reportError(aplicationContext, ex);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    restartIntent); // 1秒钟后重启应用
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so this log line does not appear
        // on real devices.
        LogUtils.e("HealthyApplication","onTerminate: 程序杀死了");
        super.onTerminate();
    }


}
