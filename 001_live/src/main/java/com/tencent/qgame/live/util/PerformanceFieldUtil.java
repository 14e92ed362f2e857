/*
 * Both methods are static and synchronized on the class, so a delete and a save never interleave
 * on the one file in the app's files directory. A save serializes the PerformanceFields object
 * with Java object streams into a temp file beside the snapshot and renames it over the snapshot.
 */
package com.tencent.qgame.live.util;

import android.content.Context;

import com.tencent.qgame.live.report.PerformanceFields;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Keeps the latest performance snapshot of the running live in a private file, so a live that is
 * killed or crashes still leaves its numbers behind. LiveMonitor overwrites it every minute while
 * monitoring and deletes the previous live's snapshot when a new live starts.
 */
public class PerformanceFieldUtil {

    private static final String TAG = "PerformanceFieldUtil";

    private static final String FILE_NAME = "live_performance_fields";

    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * 删除上一次直播保存的性能数据
     */
    public static synchronized void deletePerformanceFileds(Context context) {
        if (null == context) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file is fine; only a file that exists and cannot be deleted is logged.
        if (file.exists() && !file.delete()) {
            LiveLog.w(TAG, "delete performance fields failed");
        }
    }

    /**
     * 保存当前直播的性能数据，覆盖上一次保存的数据。先写临时文件再改名，进程在写入中被杀时旧数据仍然完整
     */
    public static synchronized void savePerformanceFields(Context context, PerformanceFields fields) {
        if (null == context || null == fields) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        File tempFile = new File(context.getFilesDir(), FILE_NAME + TEMP_SUFFIX);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(tempFile));
            out.writeObject(fields);
            // The stream is closed before the rename so the temp file is fully written, and set to
            // null so finally does not close it a second time.
            out.close();
            out = null;
            // When the rename fails, the temp file is dropped and any older snapshot stays in
            // place.
            if (!tempFile.renameTo(file)) {
                LiveLog.w(TAG, "save performance fields failed, rename");
                tempFile.delete();
            }
        } catch (IOException e) {
            // Also reached when a field of PerformanceFields cannot be serialized, since
            // NotSerializableException is an IOException; the partial temp file is removed.
            LiveLog.e(TAG, e, "save performance fields failed");
            tempFile.delete();
        } finally {
            // Still non-null only when writing failed before the explicit close.
            if (null != out) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
