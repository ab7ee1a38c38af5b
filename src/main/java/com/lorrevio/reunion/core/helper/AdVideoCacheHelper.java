/*
 * Gives each video url one file in the cache folder and fills it from a background thread.
 * cacheVideo checks isCached first; otherwise download writes a .part file that is renamed into
 * place, and then trimCache drops the oldest videos. Every outcome reaches the listener through
 * deliver. The files' modified times serve as last-use stamps for trimming.
 */
package com.lorrevio.reunion.core.helper;

import android.os.Handler;
import android.os.Looper;

import com.lorrevio.reunion.core.listener.ReunionListener;
import com.lorrevio.reunion.utils.CommonUtil;
import com.lorrevio.reunion.utils.Md5Util;
import com.lorrevio.reunion.web.ad.AdInfo;
import com.lorrevio.reunion.web.config.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloads ad videos into the app's cache folder, off the main thread, and keeps at most
 * AdConfig.getCacheVideoLimit() of them, the oldest going first. A video counts as cached only once
 * its download is whole; the listener is called on the main thread.
 */
public class AdVideoCacheHelper {
    private static final String VIDEO_SUFFIX = ".mp4";

    private static File getCacheDir() {
        return new File(TrackerInitializer.getContext().getCacheDir(), "mamba_video");
    }

    /**
     * The file name is the url's md5 plus .mp4, so the same url always maps to the same file and a
     * repeated load finds it.
     */
    public static String getCachedPath(String url) {
        return new File(getCacheDir(), Md5Util.md5(url) + VIDEO_SUFFIX).getAbsolutePath();
    }

    public static boolean isCached(AdInfo adInfo) {
        File file = new File(getCachedPath(adInfo.getAdUrl()));
        // An empty file counts as not cached.
        return file.isFile() && file.length() > 0;
    }

    public static void cacheVideo(final AdInfo adInfo, final ReunionListener listener) {
        if (adInfo == null || CommonUtil.isBlank(adInfo.getAdUrl())) {
            deliver(listener, "cache video fail, the ad has no video url !");
            return;
        }
        final File target = new File(getCachedPath(adInfo.getAdUrl()));
        if (isCached(adInfo)) {
            // Touching a hit marks it as newest, so trimCache does not drop a video that was just
            // asked for.
            target.setLastModified(System.currentTimeMillis());
            deliver(listener, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Writing under the .part name keeps a broken download from ever passing isCached,
                // which looks only at the final name.
                File part = new File(target.getPath() + ".part");
                try {
                    download(adInfo.getAdUrl(), part);
                    if (!part.renameTo(target)) {
                        throw new IOException("can not keep the video at " + target);
                    }
                    target.setLastModified(System.currentTimeMillis());
                    trimCache(target);
                    deliver(listener, null);
                } catch (IOException e) {
                    LogHelper.printStackTrace(e);
                    // A failure removes the partial file, so the next attempt starts from scratch.
                    part.delete();
                    deliver(listener, "cache video fail, " + e.getMessage());
                }
            }
        }, "MambaVideoCache").start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("video download answered http " + code);
            }
            // This is minus one when the server sends no length, and the size check below is then
            // skipped.
            long expected = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // For example, a declared length of 1,000,000 bytes with 600,000 bytes written fails
            // here, and the caller deletes the .part file.
            if (expected >= 0 && file.length() != expected) {
                throw new IOException(String.format("video download broke off at %d of %d bytes", file.length(), expected));
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Synchronized so that two download threads finishing together do not sort and delete over the
     * same listing.
     */
    private static synchronized void trimCache(File newest) {
        File[] videos = getCacheDir().listFiles((dir, name) -> name.endsWith(VIDEO_SUFFIX));
        if (videos == null) {
            return;
        }
        Arrays.sort(videos, Comparator.comparingLong(File::lastModified));
        // With a limit of 3 and 5 videos, the two oldest, at indexes 0 and 1, are deleted; with no
        // more videos than the limit, nothing is deleted. The video just cached is spared even
        // when its stamp sorts among the oldest.
        for (int i = 0; i < videos.length - AdConfig.getCacheVideoLimit(); i++) {
            if (!videos[i].equals(newest)) {
                videos[i].delete();
            }
        }
    }

    private static void deliver(final ReunionListener listener, final String failMessage) {
        // Posting even on the cache-hit path means the listener always runs on the main thread,
        // after cacheVideo has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failMessage == null) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(failMessage);
                }
            }
        });
    }
}
