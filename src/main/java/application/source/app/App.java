/*
 * Application subclass that stores itself in a static field during onCreate and initialises image
 * loading, Fresco and the RongIM chat SDK there. getInstance and getContext return null until
 * onCreate has run. It also keeps an app-wide cache, a plain HashMap with no locking, read and
 * written through getCache, setCache and getCache4Key.
 */
package application.source.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import application.source.module.chat.RongCloudEvent;
import io.rong.imkit.RongIM;

public class App extends Application {

    private static App instance;

    /** 全局缓存，键见 MyAppCacheMapping */
    private Map<String, Object> mCache = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any SDK is initialised, so code run by the initialisers below can
        // already reach the instance through getInstance.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // SoLoader 需要 nativeLibraryDir，没有时（如 Robolectric）给它一个目录
        ApplicationInfo info = getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        }
        Fresco.initialize(this);
        // RongIM is initialised before RongCloudEvent.init receives the application.
        RongIM.init(this);
        RongCloudEvent.init(this);
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in getCache4Key.
     */
    public Map<String, Object> getCache() {
        return mCache;
    }

    /**
     * Overwrites any earlier value for the same key; HashMap also accepts a null key or value.
     */
    public void setCache(String key, Object value) {
        mCache.put(key, value);
    }

    /**
     * Returns null both for a missing key and for a key stored with null; callers cast the Object
     * themselves.
     */
    public Object getCache4Key(String key) {
        return mCache.get(key);
    }
}
