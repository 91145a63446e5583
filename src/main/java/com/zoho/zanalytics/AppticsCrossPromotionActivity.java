/*
 * Shows the promoted apps in a list and loads their icons through two caches: an in-memory
 * LruCache and a disk cache that is opened on the shared promotion executor. On create it starts
 * an AppsFetchTask unless a restored screen already has a non-empty result, then creates or
 * updates a CrossPromotionAdapter from each result it is given. Icon loader tasks read the disk
 * cache, download on a miss, store the bitmap in both caches and post it to a handler. Tapping an
 * app opens it or its store page and reports a stat on the executor. onStop closes the disk cache
 * and onRestart reopens it.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.v_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.crosspromotion.AppItemDivider;
import com.zoho.zanalytics.crosspromotion.CrossPromotionAdapter;

import f.h_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AppticsCrossPromotionActivity extends h_2 {

    /**
     * Null until DiskCacheOpener sets it, and set back to null in onStop; the readers below check
     * for null while holding diskCacheLock.
     */
    public ma.a_2 diskCache;
    public LruCache<String, Bitmap> memoryCache;
    /**
     * Readers wait on diskCacheLock for as long as this is true; DiskCacheOpener sets it to false
     * after opening the cache.
     */
    public boolean diskCacheInitializing = false;
    public final Object diskCacheLock = new Object();
    public AppticsCrossPromotion promotion = AppticsCrossPromotion.getInstance();
    /**
     * Waits while the disk cache is initializing, then decodes the first stream of the snapshot
     * found for the key. Returns null when the cache is not open, no snapshot exists or decoding
     * fails; errors are logged.
     */
    public static Bitmap getBitmapFromDiskCache(AppticsCrossPromotionActivity _this, String key) {
        Bitmap bitmap = null;
        synchronized (_this.diskCacheLock) {
            while (_this.diskCacheInitializing) {
                try {
                    _this.diskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (_this.diskCache != null) {
                try {
                    ma.a_2.e_2 snapshot = _this.diskCache.w(key);
                    if (snapshot != null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(snapshot.c[0]);
                        } finally {
                            // Runs in finally so the snapshot's streams are closed even when
                            // decoding throws.
                            closeSnapshot(snapshot);
                        }
                    }
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        }
        return bitmap;
    }

    private static void closeSnapshot(ma.a_2.e_2 snapshot) throws IOException {
        for (InputStream in : snapshot.c) {
            in.close();
        }
    }

    /**
     * The memory cache takes the bitmap only when the key has no entry there. The disk cache gets
     * a PNG copy only when no snapshot exists for the key, so an existing entry is never
     * overwritten.
     */
    public static void cacheBitmap(AppticsCrossPromotionActivity _this, String key, Bitmap bitmap) {
        if (_this.memoryCache.get(key) == null) {
            _this.memoryCache.put(key, bitmap);
        }

        synchronized (_this.diskCacheLock) {
            try {
                // Add to disk cache
                ma.a_2.e_2 existing = _this.diskCache != null ? _this.diskCache.w(key) : null;
                if (existing != null) {
                    // The lookup hands back open streams, so a snapshot that is found is closed
                    // before the write is skipped.
                    closeSnapshot(existing);
                }
                if (_this.diskCache != null && existing == null) {
                    ma.a_2.c_2 editor = _this.diskCache.v(key);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bitmapData = baos.toByteArray();
                    OutputStream out = editor.c(0);
                    try {
                        out.write(bitmapData);
                    } finally {
                        out.close();
                    }
                    editor.b();
                }
            } catch (Exception e) {
                Utils.logException(e);
            }
        }
    }

    /**
     * Builds a task that yields one icon: disk cache first, an HTTP download on a miss, then both
     * caches, then a message with what=1, the key under "tag" and the bitmap as obj. No message is
     * sent when no bitmap is obtained, and all errors are logged.
     */
    public Runnable createImageLoader(String url, String key, Handler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = getBitmapFromDiskCache(AppticsCrossPromotionActivity.this, key);
                    if (bitmap == null) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try {
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(input);
                            } finally {
                                input.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                    cacheBitmap(AppticsCrossPromotionActivity.this, key, bitmap);
                    if (bitmap != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", key);
                        msg.setData(bundle);
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        };
    }

    /**
     * Opens the installed app, or its store page when the app is not installed or has no launch
     * intent. The tap is then reported for appId on the executor, whether or not anything opened.
     */
    public void openApp(String appId, String appPackage, boolean isInstalledApp) {
        if(isInstalledApp) {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackage);
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                } else {
                    openPlayStore(appPackage);
                }
            } catch (Exception e) {
            }
        } else {
            openPlayStore(appPackage);
        }
        Runnable addStatsTask = new Runnable() {
            @Override
            public void run() {
                try {
                    ApiEngine.INSTANCE.addCrossPromoStats(appId);
                } catch (Exception e) {
                    Utils.logException(e);
                }
            }
        };
        promotion.executor.submit(addStatsTask);
    }

    /**
     * Looks among the activities that handle the market URI for one from package
     * com.android.vending and starts it directly. If none matches or the start throws, the finally
     * block opens the web store page instead.
     */
    public final void openPlayStore(String appPackage) {
        boolean intentFound = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
            List<ResolveInfo> allPlayStoreApps = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo: allPlayStoreApps) {
                String checkIfPlayStore = resolveInfo.activityInfo.applicationInfo.packageName;
                if (checkIfPlayStore.equals("com.android.vending")) {
                    ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,resolveInfo.activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    startActivity(intent);
                    intentFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            Utils.logException(e);
        } finally {
            // Fall back to the web store page when the Play Store app could not be opened
            if(!intentFound) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means the intent has no theme extra. setTheme has to run before setContentView to
        // affect the inflated views.
        int theme = getIntent().getIntExtra("theme", -1);
        if(theme != -1)
            setTheme(theme);
        setContentView(com.calvodex.sdp.ondemand.R.layout.activity_apptics_cross_promotion);
        final Toolbar toolbar = (Toolbar) findViewById(com.calvodex.sdp.ondemand.R.id_2.toolbar);
        final ProgressBar progressBar = (ProgressBar) findViewById(com.calvodex.sdp.ondemand.R.id_2.progress);
        progressBar.setVisibility(View.VISIBLE);
        if(g1() != null) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            f1().A(toolbar);
        }
        f.a_2 actionbar = g1();
        actionbar.u(com.calvodex.sdp.ondemand.R.string.cross_promotion_title);
        actionbar.o(true);
        actionbar.r(true);
        // A tenth of the heap limit counted in units of 1024 bytes; for example, a 268435456-byte
        // limit gives 262144, and 262144 / 10 = 26214.
        final int mCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
        memoryCache = new MemoryCache(this, mCacheSize);
        File diskCacheDir = new File(getCacheDir(), "appicons");
        Runnable diskCacheInitialization = new DiskCacheOpener(this, diskCacheDir);
        // Submitted before the fetch task below; the executor has one thread, so the cache is
        // opened first and disk work stays off the main thread.
        promotion.executor.submit(diskCacheInitialization);
        final RecyclerView recyclerView = (RecyclerView) findViewById(com.calvodex.sdp.ondemand.R.id_2.apps_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        AppItemDivider decor = new AppItemDivider();
        recyclerView.g(decor);
        final LiveData<AppticsCrossPromotion.AppsFetchResult> fetchResult;
        // A fresh start always fetches. A restored screen fetches again only when appsResult.d()
        // is null or holds an empty list; after a rotation with apps already loaded, the existing
        // result is reused.
        if(savedInstanceState == null) {
            AppsFetchTask task = new AppsFetchTask(promotion);
            promotion.executor.submit(task);
            fetchResult = promotion.appsResult;
        } else {
            if(promotion.appsResult.d() == null || promotion.appsResult.d().apps.size() <= 0) {
                AppsFetchTask task = new AppsFetchTask(promotion);
                promotion.executor.submit(task);
                fetchResult = promotion.appsResult;
            } else {
                fetchResult = promotion.appsResult;
            }
        }
        // The callback hides the progress bar and builds the adapter from the first result. Later
        // results go to updateItems, since one fetch can deliver a cached result followed by a
        // second one.
        fetchResult.f(this, new v_2() {
            @Override
            public void a(Object value) {
                AppticsCrossPromotion.AppsFetchResult result = (AppticsCrossPromotion.AppsFetchResult) value;
                progressBar.setVisibility(View.GONE);
                if(recyclerView.getAdapter() != null) {
                    ((CrossPromotionAdapter)recyclerView.getAdapter()).updateItems(result);
                } else {
                    recyclerView.setAdapter(new CrossPromotionAdapter(AppticsCrossPromotionActivity.this, result));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItem = item.getItemId();
        switch (menuItem) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        // Returns true for every item, so no item is passed on to the superclass.
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reopens the disk cache that onStop closed, queued behind any task already waiting on the
        // shared executor.
        promotion.executor.submit(new DiskCacheOpener(this, new File(getCacheDir(), "appicons")));
    }

    @Override
    public void onStop() {
        // The disk cache is closed on every stop and reopened in onRestart.
        if(diskCache != null) {
            try {
                diskCache.close();
                diskCache = null;
            } catch (IOException e) {
                Utils.logException(e);
            }
        }
        // Empties the memory cache so no icon bitmaps are kept while the screen is stopped.
        memoryCache.evictAll();
        super.onStop();
    }
}
