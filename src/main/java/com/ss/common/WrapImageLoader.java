/*
 * Serves images through one shared instance. Each request runs through load, which picks the
 * source by the url's prefix. It answers resource ids and cached bitmaps at once, and reads files
 * or fetches URLs on a two-thread pool before posting the result to the main looper. deliver turns
 * a null bitmap into onFailed, so every failure ends the same way.
 */
package com.ss.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image into a bitmap or an ImageView. Sources: "drawable://&lt;resource id&gt;" (the
 * app's resources), "file://&lt;path&gt;" or a plain path (local files), and "http(s)://" URLs,
 * fetched with okhttp on a background thread and kept in a small memory cache. Callbacks and
 * views are served on the main thread.
 */
public class WrapImageLoader {

    /**
     * Exactly one of the two methods is called per request.
     */
    public interface OnImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onFailed();
    }

    private static WrapImageLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * LruCache counts entries by default, so this keeps the 16 most recently used bitmaps, keyed
     * by the full url string.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);
    private OkHttpClient client;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized WrapImageLoader getInstance() {
        if (instance == null) {
            instance = new WrapImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, OnImageLoadCallback callback) {
        load(App.getInstance(), url, callback);
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    /**
     * Shows placeholderRes until the image is there (and keeps it when loading fails).
     */
    public void displayImage(String url, int placeholderRes, ImageView imageView) {
        // A placeholder of 0 leaves the view's current image in place.
        if (imageView != null && placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        displayImage(url, imageView, null);
    }

    public void displayImage(String url, final ImageView imageView, final OnImageLoadCallback callback) {
        if (imageView == null) return;
        // The tag records the latest url asked for this view, and the check in onImageLoaded
        // compares against it.
        imageView.setTag(url);
        load(imageView.getContext(), url, new OnImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // a view reused for another image in the meantime keeps the newer one
                if (url == null || url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) callback.onImageLoaded(bitmap);
            }

            @Override
            public void onFailed() {
                if (callback != null) callback.onFailed();
            }
        });
    }

    private void load(final Context context, final String url, final OnImageLoadCallback callback) {
        // A null or empty url fails at once, on the calling thread.
        if (url == null || url.isEmpty()) {
            callback.onFailed();
            return;
        }
        if (url.startsWith("drawable://")) {
            Bitmap bitmap = null;
            try {
                int res = Integer.parseInt(url.substring("drawable://".length()));
                bitmap = BitmapFactory.decodeResource(context.getResources(), res);
            } catch (RuntimeException e) {
                Logger.d("WrapImageLoader", "no drawable: " + url);
            }
            deliver(bitmap, callback);
            return;
        }
        // Cache hits are also delivered synchronously, before this method returns.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            deliver(cached, callback);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    bitmap = fetch(url);
                } else {
                    byte[] bytes = Files.readAllBytes(new File(url.startsWith("file://") ? url.substring("file://".length()) : url).toPath());
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                Logger.d("WrapImageLoader", "failed: " + url + ", " + e);
            }
            // Only decoded bitmaps are cached, so a source that failed is tried again on the next
            // request.
            if (bitmap != null) cache.put(url, bitmap);
            final Bitmap result = bitmap;
            // Results of background loads reach the callback on the main thread.
            main.post(() -> deliver(result, callback));
        });
    }

    private Bitmap fetch(String url) throws Exception {
        synchronized (this) {
            if (client == null) client = new OkHttpClient();
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A status outside 2xx or a missing body gives null, and so onFailed;
            // try-with-resources closes the response either way.
            if (!response.isSuccessful() || response.body() == null) return null;
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    private static void deliver(Bitmap bitmap, OnImageLoadCallback callback) {
        if (bitmap == null) {
            callback.onFailed();
        } else {
            callback.onImageLoaded(bitmap);
        }
    }
}
