/*
 * Application entry point whose onCreate initializes, in order, NoHttp, the Fragmentation stack
 * with an exception handler that discards reported exceptions, a static self-reference,
 * AsyncTask's class, a CustomActivityManager, the WeChat API, the image loader, JPush, the chat
 * client and finally the external-storage directories. getInstance and the static api field are
 * only set inside onCreate, so they are null before it runs. The cache directory created by
 * createDirects is the same one initImageLoader uses for its disk cache.
 */
package com.yk.banma;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yk.banma.finals.Constants;
import com.yk.banma.finals.OtherFinals;

import java.io.File;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class EmptyApplication extends MultiDexApplication {


    private static EmptyApplication application;

    private CustomActivityManager mActivityManager = null;
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        NoHttp.initialize(this);
        Fragmentation.builder()
                // 设置 栈视图 模式为 悬浮球模式   SHAKE: 摇一摇唤出   NONE：隐藏
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(BuildConfig.DEBUG)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                    }
                })
                .install();
        application = this;
        try {
            // Forces AsyncTask's class to load and initialize here, on the main thread, before any
            // other code touches it; a failure is only printed.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        mActivityManager = new CustomActivityManager();

        // The third argument asks the WeChat SDK to check the app's signature; registerApp then
        // registers the app under the same Constants.APP_ID.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
        initImageLoader(getApplicationContext());

        // JPush logging is switched off before init, so the SDK starts in non-debug mode.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        initChatClient();

        makeDirects();
    }

    private void initChatClient() {
        ChatClient.Options options = new ChatClient.Options();
        // 传入AppKey
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");
        // 关闭调试模式
        options.setConsoleLog(false);
        //初始化SDK相关设置
        boolean success = ChatClient.getInstance().init(this, options);
        // If the chat SDK fails to initialize, UIProvider is left uninitialized and the app keeps
        // starting normally.
        if (!success) {
            return;
        }
        //初始化UIProvider
        UIProvider.getInstance().init(this);
    }

    public static EmptyApplication getInstance(){
        return application;
    }

    public CustomActivityManager getActivityManager() {
        return mActivityManager;
    }

    /*
    * 创建指定文件夹
    * */
    private void makeDirects() {
        // The permission request is asynchronous, so the directories are created again once it is
        // granted; the mkdirs results are not checked.
        if (!AndPermission.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AndPermission.with(this)
                    .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            createDirects();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        }
                    })
                    .start();
        }
        // Runs on every start, whether or not the permission was already held; a denied request
        // reaches onFailed, which does nothing.
        createDirects();
    }

    private void createDirects() {
        // Each directory is created only if it is missing, and mkdirs also creates any missing
        // parent directories.
        File dirImg = new File(OtherFinals.DIR_IMG);
        if (!dirImg.exists())
            dirImg.mkdirs();
        File dirCa = new File(OtherFinals.DIR_CACHE);
        if (!dirCa.exists())
            dirCa.mkdirs();
        File dirVideo = new File(OtherFinals.DIR_VIDEO);
        if (!dirVideo.exists())
            dirVideo.mkdirs();
    }


    public static void initImageLoader(Context context) {
        File cacheDir = new File(OtherFinals.DIR_CACHE);

        // Image loading threads run at priority 3 (NORM_PRIORITY 5 minus 2), the memory cache
        // keeps one size per image URI, disk files are named by the MD5 hash of the URI and never
        // evicted, and LIFO order loads the most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
