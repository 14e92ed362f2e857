/*
 * Collects statistics for one live push session and turns them into performance reports.
 * startMonitor records the starting state, registers a battery receiver and schedules a
 * main-thread message. That message writes a snapshot of the stats to storage on a worker thread
 * every minute. Between start and stop, statTxCloudNetStatus and statTxCloudPushEvent feed in
 * samples and events, and each status sample also gives NetStatusListener instances a computed
 * network level. stopMonitor closes open time spans, logs a summary, builds a JSON string for
 * getStatString, reports the final fields and resets the counters through clear. A separate
 * SharedPreferences group records whether a session was started and not ended normally, so a later
 * run can detect it.
 */
package com.tencent.qgame.live.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.component.utils.thread.ThreadManager;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 直播性能监控、异常信息记录
 */
public class LiveMonitor implements Handler.Callback {

    /**
     * stopMonitor reads these Intent extras, and the same key strings are used in its JSON
     * summary; STOP_BY_USER is the default stop source when the extra is absent.
     */
    public static final String KEY_STOP_SOURCE = "stopSource";
    public static final String KEY_STOP_CAUSE_ERROR_CODE = "stopErrorCode";
    public static final String KEY_STOP_CAUSE_ERROR_MSG = "stopErrorMsg";
    public static final int STOP_BY_USER = 0;
    public static final int STOP_BY_TX_CLOUD_ERROR = 1;

    /**
     * Values for stopReason, which callers set through setStopReason; it is reported in
     * extras[16], and clear resets it to LIVE_STOP_REASON_BY_USER.
     */
    public static final int LIVE_STOP_REASON_BY_USER = 0;
    public static final int LIVE_STOP_REASON_SYSTEM_KILL_PROCESS = 1;
    public static final int LIVE_STOP_REASON_APP_CRASH = 2;
    public static final int LIVE_STOP_REASON_TXCLOUD_ERROR = 3;
    public static final int LIVE_STOP_REASON_SERVER_FORCE_STOP = 4;
    public static final int LIVE_STOP_REASON_PRIVATE_MODE_TIMEOUT = 5;

    private static final String TAG = "LiveMonitor";
    /**
     * Preferences file and keys for the unfinished-session check: saveCurrentLiveCheckInfo and
     * recordLiveStoppedNormal write them, getLastLiveCheckInfo reads them and
     * clearLastLiveCheckInfo removes them.
     */
    public final static String SP_NAME_LIVE_CHECK = "sp_name_live_check";
    public final static String KEY_PREVIOUS_PID = "key_previous_pid";
    public final static String KEY_LIVE_STARTED = "key_live_started";
    public final static String KEY_PREVIOUS_SID = "key_previous_sid";
    public final static String KEY_PREVIOUS_LIVE_CRASHED = "key_previous_live_crashed";
    /**
     * startMonitor reads these Intent extra keys, each with its own default when the extra is
     * absent.
     */
    public static final String START_PARAM_STRATEGY = "start_param_strategy";
    public static final String START_PARAM_STRATEGY_CAMERA = "start_param_strategy_camera";
    public static final String START_PARAM_INIT_RESOLUTION = "start_param_init_resolution";
    public static final String START_PARAM_INIT_VRA = "start_param_init_vra";
    public static final String START_PARAM_PRODUCE_TYPE = "start_param_produce_type";
    /**
     * Message id for the periodic snapshot; the first is sent 5 s after startMonitor, then it is
     * re-sent every 60000 ms while monitoring.
     */
    private static final int MSG_SAVE_PERFORMANCE_FILEDS = 1;
    private static final long DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS = 60000;
    private static LiveMonitor sMe;
    /**
     * Volatile because it is read on the main thread by the handler and battery receiver, on a
     * worker thread by saveCurrentPerformanceFileds, and on whatever thread delivers status and
     * event callbacks; every stat method returns early once it is false.
     */
    private volatile boolean isMonitoring;
    private Context mContext;
    /**
     * PSS values in KB taken from getCurrentPss, where -1 means the query failed.
     */
    private int startPss;
    private int endPss;
    private int averagePss;

    private ActivityManager.MemoryInfo sysMemoryInfoStart;
    private ActivityManager.MemoryInfo sysMemoryInfoEnd;

    private long startTime;
    private long endTime;
    /**
     * In each min/max/average triple, a pair of zeros means no positive sample has arrived yet, so
     * the next positive sample sets all three; the average is a running halving rather than a true
     * mean.
     */
    private int minSpeed;
    private int maxSpeed;
    private int averageSpeed;
    private int minVRA;
    private int maxVRA;
    private int averageVRA;
    private int minFPS;
    private int maxFPS;
    private int averageFPS;
    private int minCpuUsage;
    private int maxCpuUsage;
    private int averageCpuUsage;

    private int minTotalCpuUsage;
    private int maxTotalCpuUsage;
    private int averageTotalCpuUsage;

    private int startTemperature;   // 单位0.1摄氏度
    private int stopTemperature;    // 单位0.1摄氏度
    private int averageTemperature; // 单位0.1摄氏度

    private int netBusyWarnCount;
    private int reconnectWarnCount;
    private int netDisconnectErrCount;

    /**
     * Counters of samples or events that meet a condition in the stat methods; they are reported
     * through extras, the log or the JSON, and clear resets them.
     */
    private int zeroSpeedCount;
    private int zeroVRACount;
    private int lowFpsCount;
    private int highCpuUsageCount;
    private int lowSpeedCount;
    private int txCloudErrorCode;
    private int encoderResetCount;

    /**
     * Cache timing in ms. lastCacheTimestamp is 0 while no span is open in which video plus audio
     * bitrate exceeds speed. latestCacheDuration sums the open span. averageCacheDuration halves
     * with each closed span.
     */
    private long averageCacheDuration;
    private long lastCacheTimestamp;
    private long latestCacheDuration;
    /**
     * Most recent battery reading in 0.1 °C; 0 means no reading yet, which the receiver uses to
     * recognise the first one.
     */
    private int mLatestTemperature;
    private int txCloudAdjustStrategy;      // 直播云端通信降级策略
    private int txCloudAdjustStrategyCamera;
    private int produceType;

    private long liveDuration720p;          // 单位s
    private long liveDuration540p;          // 单位s
    private long liveDuration360p;          // 单位s
    /**
     * Number of statTxCloudNetStatus calls accepted while monitoring.
     */
    private long qcloudCallBackCount;

    /**
     * -1 means there is no bitrate baseline yet, so recordBitrateAdjustCount only counts changes
     * after the first value.
     */
    private int latestBitrateAdjustValue = -1;
    private int bitrateIncreaseCount;
    private int bitrateReduceCount;
    /**
     * setThresholdConfig replaces this object as a whole, and its fields are read on every status
     * sample.
     */
    private ThresholdConfig thresholdConfig = new ThresholdConfig();

    private int stopReason = LIVE_STOP_REASON_BY_USER;
    private int stopSource;
    private String stopErrorCode;

    /**
     * currentResolution holds a level from LiveUtils and resolutionBeginTime the ms time at which
     * that level began; together they let recordLiveDuration and saveCurrentPerformanceFileds
     * credit elapsed time to the right level.
     */
    private int initResolution;
    private int initVideoRate;
    private int currentBitrate;
    private int currentResolution;
    private long resolutionBeginTime;
    private ArrayList<NetStatusListener> mNetStatusListeners;
    /**
     * Bound to the main looper with this object as its callback, so handleMessage always runs on
     * the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * JSON summary from the last stopMonitor; clear does not reset it, only clearStatString does.
     */
    private String liveStatJsonStr;

    private LiveMonitor() {

    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized LiveMonitor getInstance() {
        if (sMe == null) {
            sMe = new LiveMonitor();
        }
        return sMe;
    }

    /**
     * Drives the periodic snapshot. While monitoring, it hands the save to a worker thread and
     * schedules itself again in 60 s, so saves repeat until stopMonitor. Once monitoring is off,
     * it drops any queued copy. Returning false lets the Handler's own handleMessage run as well.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SAVE_PERFORMANCE_FILEDS: {
                if (isMonitoring) {
                    ThreadManager.executeOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentPerformanceFileds();
                        }
                    });
                    mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS, DELAY_FOR_MSG_SAVE_PERFORMANCE_FILEDS);
                } else {
                    mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
                }

                break;
            }
        }
        return false;
    }

    /**
     * Receives the current speed and a level computed by statTxCloudNetStatus; it is called
     * synchronously on the thread that delivers each status sample.
     */
    public interface NetStatusListener {

        int NET_LEVEL_HIGH = 1;
        int NET_LEVEL_NORMAL = 2;
        int NET_LEVEL_LOW = 3;

        void onNetStatusUpdate(int netSpeed, int netLevel);
    }

    /**
     * Limits used by statTxCloudNetStatus. An fps at or below fpsThreshold counts as low, total
     * CPU at or above cpuThreshold counts as high, and a bitrate deficit at or above
     * speedThreshold counts as low speed. The signal fields choose the level passed to listeners.
     */
    public static class ThresholdConfig {

        public int fpsThreshold = 10;
        public int speedThreshold = 10;
        public int cpuThreshold = 95;
        // 综合判断网络状态阈值
        public int signalWarnCacheSize = 1;  // 网络缓存达到此尺寸，网络信号变黄色
        public int signalRedCacheSize = 11;  // 网络缓存达到此尺寸，网络信号变红色
        public int signalWarnSpeed = 1;       // 目标网速和实际网速差值达到此值，网络信号变黄色
        public int singalRedSpeed = 11;      // 目标网速和实际网速差值达到此值，网络信号变红色

        public ThresholdConfig() {

        }

        /**
         * Sets only the three counting thresholds; the signal thresholds keep their defaults.
         */
        public ThresholdConfig(int cpuThreshold, int fpsThreshold, int speedThreshold) {
            this.cpuThreshold = cpuThreshold;
            this.fpsThreshold = fpsThreshold;
            this.speedThreshold = speedThreshold;
        }

        public ThresholdConfig(int cpuThreshold, int fpsThreshold, int speedThreshold, int signalWarnCacheSize, int signalRedCacheSize, int signalWarnSpeed, int singalRedSpeed) {
            this.cpuThreshold = cpuThreshold;
            this.fpsThreshold = fpsThreshold;
            this.speedThreshold = speedThreshold;
            this.signalWarnCacheSize = signalWarnCacheSize;
            this.signalRedCacheSize = signalRedCacheSize;
            this.signalWarnSpeed = signalWarnSpeed;
            this.singalRedSpeed = singalRedSpeed;
        }
    }

    /**
     * Null and duplicate listeners are ignored, and the list is created on first use.
     */
    public void addNetStatusListener(NetStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (mNetStatusListeners == null) {
            mNetStatusListeners = new ArrayList<>();
        }
        if (!mNetStatusListeners.contains(listener)) {
            mNetStatusListeners.add(listener);
        }
    }

    public void removeNetStatusListener(NetStatusListener listener) {
        if (mNetStatusListeners != null) {
            mNetStatusListeners.remove(listener);
        }
    }

    /**
     * Only the reference is stored, so later changes to the config's fields take effect on the
     * next sample.
     */
    public void setThresholdConfig(ThresholdConfig config){
        this.thresholdConfig = config;
    }

    public void setStopReason(int stopReason) {
        this.stopReason = stopReason;
    }

    /**
     * Stored as given and reported in extras[7] and the summary log; clear resets it to 0.
     */
    public void setTxCloudErrorCode(int errorCode){
        this.txCloudErrorCode = errorCode;
    }

    /**
     * Tracks battery temperature while monitoring and ignores readings of 0. The first nonzero
     * reading sets both start and average. Later readings are halved into the average, so 350 then
     * 370 gives 360, i.e. 36.0 °C once divided by 10.
     */
    BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isMonitoring) {
                return;
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int temprature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (temprature != 0) {
                    if (mLatestTemperature == 0) {
                        startTemperature = temprature;
                        averageTemperature = temprature;
                    } else {
                        if (averageTemperature == 0) {
                            averageTemperature = temprature;
                        } else {
                            averageTemperature = (temprature + averageTemperature) / 2;
                        }
                    }
                    mLatestTemperature = temprature;
                }
            }
        }
    };

    /**
     * Starts a session. It reads the initial settings from params and records the start time, PSS
     * and system memory. It then registers the battery receiver, deletes saved performance fields
     * and schedules the first snapshot 5 s later. Counters are not reset here; clear does that at
     * the end of stopMonitor, so bitrate changes counted before start carry into the session.
     * Returns without starting if either argument is null.
     */
    public void startMonitor(Context context, Intent params) {
        LiveLog.i(TAG, "startMonitor");
        if (context == null || params == null) {
            LiveLog.e(TAG, "start failed, context or params null");
            return;
        }
        mContext = context;
        // Both the initial and the current level start here, defaulting to 720p;
        // resolutionBeginTime below marks when this level began.
        initResolution = currentResolution = params.getIntExtra(START_PARAM_INIT_RESOLUTION, LiveUtils.LIVE_LEVEL_720P);
        txCloudAdjustStrategy = params.getIntExtra(START_PARAM_STRATEGY, 1);
        txCloudAdjustStrategyCamera = params.getIntExtra(START_PARAM_STRATEGY_CAMERA, 0);
        produceType = params.getIntExtra(START_PARAM_PRODUCE_TYPE, MediaProduceType.QCLOUD_PRODUCE_TYPE);
        // -1 when the extra is absent; currentBitrate mirrors it until a bitrate event arrives.
        initVideoRate = params.getIntExtra(START_PARAM_INIT_VRA, -1);
        currentBitrate = initVideoRate;
        resolutionBeginTime = System.currentTimeMillis();
        // Must be true before the receiver gets a broadcast, since onReceive drops broadcasts
        // while it is false.
        isMonitoring = true;
        startPss = getCurrentPss();
        startTime = System.currentTimeMillis();

        mContext.registerReceiver(mBatteryStateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        sysMemoryInfoStart = getSysMemoryInfo();
        // Saved fields are deleted before this session's first snapshot is written.
        PerformanceFieldUtil.deletePerformanceFileds(context);
        mMainHandler.sendEmptyMessageDelayed(MSG_SAVE_PERFORMANCE_FILEDS, 5000);
    }

    /**
     * Returns this process's total PSS in KB via ActivityManager, or -1 when there is no context,
     * no service or no result.
     */
    private int getCurrentPss() {
        int pss = -1;
        if (mContext != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memoryInfos != null && memoryInfos.length > 0) {
                    pss = memoryInfos[0].getTotalPss();
                }
            }
        }
        return pss;
    }

    /**
     * Handles one status Bundle. It logs the sample, computes a network level for listeners, then
     * folds speed, video bitrate, fps, CPU, cache time and PSS into the session stats. Nothing
     * happens when not monitoring or when status is null. Missing int keys read as 0, which the
     * zero-speed and zero-bitrate counters then count.
     */
    public void statTxCloudNetStatus(Bundle status) {
        if (!isMonitoring || status == null) {
            return;
        }
        int speed = status.getInt("NET_SPEED");
        int videoRate = status.getInt("VIDEO_BITRATE");
        int audioRate = status.getInt("AUDIO_BITRATE");

        String cpuUsageStr = status.getString("CPU_USAGE");
        int fps = status.getInt("VIDEO_FPS");
        int cacheSize = status.getInt("CACHE_SIZE");
        int pss = getCurrentPss();
        LiveLog.d(TAG, "Live Status, CPU:", cpuUsageStr,
                " PSS:", pss, "KB", " TPR:",
                mLatestTemperature / 10f, " RES:",
                status.getInt("VIDEO_WIDTH"), "*",
                status.getInt("VIDEO_HEIGHT"),
                " SPD:", speed, "Kbps", " SBR:", currentBitrate, "Kbps",
                " VRA:", videoRate, "Kbps", " ARA:", audioRate, "Kbps",
                " FPS:", fps, " QUE:", status.getInt("CODEC_CACHE"), "|", cacheSize,
                " JIT:", status.getInt("NET_JITTER"), " DRP:", status.getInt("CODEC_DROP_CNT"), "|",
                status.getInt("DROP_SIZE"), " SVR:", status.getString("SERVER_IP"),
                " IBR:", initVideoRate, "Kbps");

        // The first matching rule sets the level. Cache size is checked against the red and then
        // the warn size, then the deficit of video plus audio bitrate over speed against the red
        // and then the warn value, and finally the current resolution. With the defaults, cache 0,
        // rates 800 and 64 and speed 850 give a deficit of 14, which is at least 11, so LOW. With
        // no deficit the level is NORMAL at 540p and stays HIGH at 720p.
        int netLevel = NetStatusListener.NET_LEVEL_HIGH;
        if (cacheSize >= thresholdConfig.signalRedCacheSize) {
            netLevel = NetStatusListener.NET_LEVEL_LOW;
        } else if (cacheSize >= thresholdConfig.signalWarnCacheSize) {
            netLevel = NetStatusListener.NET_LEVEL_NORMAL;
        } else if (videoRate + audioRate - speed >= thresholdConfig.singalRedSpeed) {
            netLevel = NetStatusListener.NET_LEVEL_LOW;
        } else if (videoRate + audioRate - speed >= thresholdConfig.signalWarnSpeed) {
            netLevel = NetStatusListener.NET_LEVEL_NORMAL;
        } else if (currentResolution == LiveUtils.LIVE_LEVEL_360P) {
            netLevel = NetStatusListener.NET_LEVEL_LOW;
        } else if (currentResolution == LiveUtils.LIVE_LEVEL_540P) {
            netLevel = NetStatusListener.NET_LEVEL_NORMAL;
        }
        // Counted after the not-monitoring check, so only accepted samples are counted.
        qcloudCallBackCount++;
        if (mNetStatusListeners != null) {
            for (NetStatusListener listener : mNetStatusListeners) {
                if (listener != null) {
                    listener.onNetStatusUpdate(speed, netLevel);
                }
            }
        }

        // Every sample is checked here, including fps 0, which the min/max below skip.
        if (fps <= thresholdConfig.fpsThreshold) {
            lowFpsCount++;
        }

        // Zero min and max mark the first positive sample, which seeds all three values. The
        // else-if is enough because a value above max cannot also be below min. The average halves
        // each time, so recent samples weigh most: 1000, then 2000, then 2000 gives 1500, then
        // 1750. Negative speeds are neither recorded nor counted.
        if (speed > 0) {
            if (minSpeed == 0 && maxSpeed == 0) {
                minSpeed = speed;
                maxSpeed = speed;
                averageSpeed = speed;
            } else {
                if (speed > maxSpeed) {
                    maxSpeed = speed;
                } else if (speed < minSpeed) {
                    minSpeed = speed;
                }

                averageSpeed = (averageSpeed + speed) / 2;
            }
        } else if (speed == 0) {
            zeroSpeedCount++;
        }

        // Uses the same seeding and halving as speed; a video bitrate of exactly 0 is counted
        // separately.
        if (videoRate > 0) {
            if (minVRA == 0 && maxVRA == 0) {
                minVRA = videoRate;
                maxVRA = videoRate;
                averageVRA = videoRate;
            } else {
                if (videoRate > maxVRA) {
                    maxVRA = videoRate;
                } else if (videoRate < minVRA) {
                    minVRA = videoRate;
                }

                averageVRA = (averageVRA + videoRate) / 2;
            }
        } else if (videoRate == 0) {
            zeroVRACount++;
        }

        // fps uses the same scheme, but zero values are not counted here; the low-fps counter
        // above already covers them.
        if (fps > 0) {
            if (minFPS == 0 && maxFPS == 0) {
                minFPS = fps;
                maxFPS = fps;
                averageFPS = fps;
            } else {
                if (fps > maxFPS) {
                    maxFPS = fps;
                } else if (fps < minFPS) {
                    minFPS = fps;
                }

                averageFPS = (averageFPS + fps) / 2;
            }
        }

        // Splits the CPU string on '/', then its second part on '%'; for "12/45%" the first number
        // is 12 and the second 45. If the first parse throws, both stay 0 and nothing is recorded.
        // If only the second throws, the first is still used. A string without '/' is skipped.
        if (cpuUsageStr != null) {
            String[] cpuUsageStrSplit = cpuUsageStr.split("\\/");
            if (cpuUsageStrSplit != null && cpuUsageStrSplit.length > 1) {
                int cpuUsage = 0;
                int cpuTotalUsage = 0;
                try {
                    cpuUsage = Integer.parseInt(cpuUsageStrSplit[0]);
                    String[] cpuTotalUsageStrSplit = cpuUsageStrSplit[1].split("\\%");

                    if (cpuTotalUsageStrSplit != null && cpuTotalUsageStrSplit.length > 0) {
                        cpuTotalUsage = Integer.parseInt(cpuTotalUsageStrSplit[0]);
                    }
                } catch (Exception e) {
                    LiveLog.e(TAG, "parse cpu usage error", e);
                }

                // Only values in 1..100 are kept, so the 0 left by a failed parse never seeds the
                // stats.
                if (cpuUsage > 0 && cpuUsage <= 100) {
                    if (minCpuUsage == 0 && maxCpuUsage == 0) {
                        minCpuUsage = cpuUsage;
                        maxCpuUsage = cpuUsage;
                        averageCpuUsage = cpuUsage;
                    } else {
                        if (cpuUsage > maxCpuUsage) {
                            maxCpuUsage = cpuUsage;
                        } else if (cpuUsage < minCpuUsage) {
                            minCpuUsage = cpuUsage;
                        }

                        averageCpuUsage = (averageCpuUsage + cpuUsage) / 2;
                    }
                }

                if (cpuTotalUsage > 0 && cpuTotalUsage <= 100) {
                    if (minTotalCpuUsage == 0 && maxTotalCpuUsage == 0) {
                        minTotalCpuUsage = cpuTotalUsage;
                        maxTotalCpuUsage = cpuTotalUsage;
                        averageTotalCpuUsage = cpuTotalUsage;
                    } else {
                        if (cpuTotalUsage > maxTotalCpuUsage) {
                            maxTotalCpuUsage = cpuTotalUsage;
                        } else if (cpuTotalUsage < minTotalCpuUsage) {
                            minTotalCpuUsage = cpuTotalUsage;
                        }

                        averageTotalCpuUsage = (averageTotalCpuUsage + cpuTotalUsage) / 2;
                    }

                    // High CPU is judged on the second number only, and only when it lies within
                    // 1..100.
                    if (cpuTotalUsage >= thresholdConfig.cpuThreshold) {
                        highCpuUsageCount++;
                    }
                }
            }
        }

        // Repeats the deficit test of the listener rule, but against speedThreshold: rates 800
        // plus 64 with speed 850 give 14, which is at least 10, so one low-speed sample is
        // counted.
        if (videoRate + audioRate - speed >= thresholdConfig.speedThreshold) {
            lowSpeedCount++;
        }

        // Times spans in which video plus audio bitrate exceeds speed. A span opens on the first
        // such sample and grows by the time between samples. The first sample without a deficit
        // closes it, adds the last gap and halves it into the average. Samples at 0, 2000 and 3000
        // ms, the last without a deficit, give a 3000 ms span; as the first span it becomes the
        // average and is reported as 3.0 in extras[8].
        if (videoRate + audioRate > speed) {
            if (lastCacheTimestamp != 0) {
                latestCacheDuration += (System.currentTimeMillis() - lastCacheTimestamp);
                lastCacheTimestamp = System.currentTimeMillis();
            } else {
                lastCacheTimestamp = System.currentTimeMillis();
                latestCacheDuration = 0;
            }
        } else {
            if (lastCacheTimestamp != 0) {
                latestCacheDuration += (System.currentTimeMillis() - lastCacheTimestamp);

                if (latestCacheDuration > 0) {
                    if (averageCacheDuration == 0) {
                        averageCacheDuration = latestCacheDuration;
                    } else {
                        averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
                    }
                }
                LiveLog.d(TAG, "latestCacheDuration=", latestCacheDuration);
                lastCacheTimestamp = 0;
                latestCacheDuration = 0;
            }
        }

        // Only positive PSS values enter the average, so the -1 from a failed query is skipped.
        if (pss > 0) {
            if (averagePss <= 0) {
                averagePss = pss;
            } else {
                averagePss = (averagePss + pss) / 2;
            }
        }
    }

    /**
     * Counts warning and error events while monitoring and tracks resolution and bitrate changes.
     * Before monitoring starts, events 1005 and 1006 still move the bitrate baseline and counters
     * but leave the current resolution and bitrate alone. Other event codes are ignored, and the
     * bundle is read only for 1005 and 1006.
     */
    public void statTxCloudPushEvent(int event, Bundle bundle) {
        LiveLog.i(TAG, "statTxCloudPushEvent, isMonitoring=", isMonitoring);
        if (isMonitoring) {
            switch (event) {
                case -1307: { // 网络断开
                    netDisconnectErrCount++;
                    break;
                }
                case 1101: { // 网络繁忙
                    netBusyWarnCount++;
                    break;
                }
                case 1102: { // 网络重连
                    reconnectWarnCount++;
                    break;
                }
                case 1104: { // 编码器重置
                    encoderResetCount++;
                    break;
                }
                case 1005: { // 分辨率变化
                    // LiveUtils maps EVT_PARAM2 to a level, and EVT_PARAM1 is taken as the new
                    // bitrate.
                    int res = bundle.getInt("EVT_PARAM2");
                    int level = LiveUtils.getLiveLevel(res);
                    int bitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(bitrate);
                    LiveLog.i(TAG, "resolution changed, current=", level, "(", res, "), previous=", currentResolution, ", bitrate=" + bitrate);
                    currentBitrate = bitrate;
                    // Time at the old level is credited before currentResolution changes, because
                    // recordLiveDuration uses the current level; swapping the steps would credit
                    // the new level. For example, 90500 ms at 720p adds 90 s to the 720p total,
                    // and integer division drops the remainder.
                    if (level != currentResolution) {
                        //record live duration
                        long end = System.currentTimeMillis();
                        long duration = end - resolutionBeginTime;
                        recordLiveDuration(duration / 1000);

                        currentResolution = level;
                        resolutionBeginTime = end;
                    }
                    break;
                }
                case 1006: { // 码率变化
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    currentBitrate = newBitrate;
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", newBitrate);
                    break;
                }
            }
        } else {
            switch (event) {
                case 1005: { // 分辨率变化
                    int res = bundle.getInt("EVT_PARAM2");
                    int level = LiveUtils.getLiveLevel(res);
                    int bitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(bitrate);
                    LiveLog.i(TAG, "resolution changed before push begin, current=", level, "(", res, "), previous=", currentResolution, ", bitrate=" + bitrate);
                    break;
                }
                case 1006: { // 码率变化
                    int newBitrate = bundle.getInt("EVT_PARAM1");
                    recordBitrateAdjustCount(newBitrate);
                    LiveLog.i(TAG, "bitrate changed to ", newBitrate, " before push begin");
                    break;
                }
            }
        }

    }

    /**
     * Compares each bitrate with the previous one. With no baseline (-1) it only stores the value.
     * After that, 1000 to 1200 counts one increase, 1200 to 1200 counts nothing and 1200 to 800
     * counts one reduction. Negative values are ignored and leave the baseline unchanged. Both
     * counts stop at Integer.MAX_VALUE instead of wrapping.
     */
    private void recordBitrateAdjustCount(int newBitrate) {
        if (newBitrate < 0) {
            return;
        }
        LiveLog.i(TAG, "recordBitrateAdjustCount, latest=", latestBitrateAdjustValue, ", new bitrate=", newBitrate);
        if (latestBitrateAdjustValue != -1) {
            if (newBitrate > latestBitrateAdjustValue) {
                if (bitrateIncreaseCount < Integer.MAX_VALUE) {
                    bitrateIncreaseCount++;
                }
            } else if (newBitrate < latestBitrateAdjustValue) {
                if (bitrateReduceCount < Integer.MAX_VALUE) {
                    bitrateReduceCount++;
                }
            }
        }
        latestBitrateAdjustValue = newBitrate;
    }

    /**
     * Adds whole seconds to the total for currentResolution; a level other than 720p, 540p or 360p
     * is not recorded.
     */
    private void recordLiveDuration(long duration) {
        switch (currentResolution) {
            case LiveUtils.LIVE_LEVEL_720P:
                liveDuration720p += duration;
                break;
            case LiveUtils.LIVE_LEVEL_540P:
                liveDuration540p += duration;
                break;
            case LiveUtils.LIVE_LEVEL_360P:
                liveDuration360p += duration;
                break;
        }
    }

    /**
     * Copies the session stats into a PerformanceFields report, mostly as strings. Fixed extras
     * slots carry counters, cache time in seconds, the strategy, the stop reason, the three
     * resolution durations, bitrate counts, a server time stamp, the produce type, the fps stats
     * and the callback count. Durations and PSS are passed in, so a snapshot can include the open
     * resolution span without changing the stored totals.
     */
    private PerformanceFields generatePerformanceFields(long liveDuration, long currentPss, long tempduration720p, long tempduration540p, long tempduration360p) {
        PerformanceFields field = new PerformanceFields();
        field.gameId = LiveManager.getInstance().getGameId();
        field.liveDuration = liveDuration;
        field.minSpeed = String.valueOf(minSpeed);
        field.maxSpeed = String.valueOf(maxSpeed);
        field.averageSpeed = String.valueOf(averageSpeed);
        field.minVra = String.valueOf(minVRA);
        field.maxVra = String.valueOf(maxVRA);
        field.averageVra = String.valueOf(averageVRA);
        field.minCpuUsage = String.valueOf(minCpuUsage);
        field.maxCpuUsage = String.valueOf(maxCpuUsage);
        field.averageCpuUsage = String.valueOf(averageCpuUsage);
        field.minTotalCpuUsage = String.valueOf(minTotalCpuUsage);
        field.maxTotalCpuUsage = String.valueOf(maxTotalCpuUsage);
        field.averageTotalCpuUsage = String.valueOf(averageTotalCpuUsage);
        // Temperatures are kept in 0.1 °C, so 365 is reported as 36.5.
        field.startTemperature = String.valueOf(startTemperature / 10f);
        field.stopTemperature = String.valueOf(mLatestTemperature / 10f);
        field.averageTemperature = String.valueOf(averageTemperature / 10f);
        field.startPss = String.valueOf(startPss);
        field.endPss = String.valueOf(currentPss);
        field.averagePss = String.valueOf(averagePss);
        field.netDisconnectErrorCount = String.valueOf(netDisconnectErrCount);
        field.netBusyWarnCount = String.valueOf(netBusyWarnCount);
        field.netReconnectWarnCount = String.valueOf(reconnectWarnCount);
        field.zeroSpeedCount = String.valueOf(zeroSpeedCount);
        field.zeroVraCount = String.valueOf(zeroVRACount);
        field.extras[1] = String.valueOf(lowFpsCount);
        field.extras[2] = "";
        field.extras[3] = String.valueOf(highCpuUsageCount);
        field.extras[4] = String.valueOf(lowSpeedCount);
        field.extras[6] = String.valueOf(encoderResetCount);
        field.extras[7] = String.valueOf(txCloudErrorCode);
        field.extras[8] = String.valueOf(averageCacheDuration / 1000f);
        // Camera sessions report the camera strategy and other sessions the default one; both are
        // mapped through LiveUtils.
        int strategy = LiveManager.isCameraLive(LiveManager.getInstance().getGameId()) ? txCloudAdjustStrategyCamera : txCloudAdjustStrategy;
        field.extras[9] = String.valueOf(LiveUtils.getUserConfigAdjustStrategy(strategy));
        field.extras[16] = String.valueOf(stopReason);
        field.extras[17] = String.valueOf(tempduration720p);
        field.extras[18] = String.valueOf(tempduration540p);
        field.extras[19] = String.valueOf(tempduration360p);
        field.extras[21] = String.valueOf(bitrateIncreaseCount);
        field.extras[22] = String.valueOf(bitrateReduceCount);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // The server time is multiplied by 1000 to get milliseconds for Date, then formatted as
        // yyyyMMddHHmmss in the device's default time zone.
        String timeStr = format.format(new Date(ServerTimeUtil.getServerTime() * 1000L));
        field.extras[23] = String.valueOf(timeStr);
        field.extras[24] = String.valueOf(produceType);
        field.extras[27] = String.valueOf(minFPS);
        field.extras[28] = String.valueOf(maxFPS);
        field.extras[29] = String.valueOf(averageFPS);
        field.extras[30] = String.valueOf(qcloudCallBackCount);
        // The last slot holds the SDK level and the one before it the build fingerprint, whatever
        // the length of extras.
        field.extras[field.extras.length - 1] = String.valueOf(Build.VERSION.SDK_INT);
        field.extras[field.extras.length - 2] = String.valueOf(Build.FINGERPRINT);
        return field;
    }

    /**
     * Writes a snapshot of the session so far; the periodic message runs it on a worker thread. It
     * adds the time of the open resolution span to copies of the totals, so the fields stay
     * unchanged and repeated snapshots do not count that time twice. It is synchronized with
     * stopMonitor, so a snapshot and the final report never interleave.
     */
    public synchronized void saveCurrentPerformanceFileds() {
        if (!isMonitoring) {
            return;
        }
        if (mContext != null) {
            long tempduration720p = liveDuration720p;
            long tempduration540p = liveDuration540p;
            long tempduration360p = liveDuration360p;

            long begin = resolutionBeginTime;
            long end = System.currentTimeMillis();
            // Whole seconds only, so a span shorter than one second adds nothing.
            long dur = (end - begin) / 1000;
            if (dur > 0) {
                switch (currentResolution) {
                    case LiveUtils.LIVE_LEVEL_720P:
                        tempduration720p += dur;
                        break;
                    case LiveUtils.LIVE_LEVEL_540P:
                        tempduration540p += dur;
                        break;
                    case LiveUtils.LIVE_LEVEL_360P:
                        tempduration360p += dur;
                        break;
                }
            }

            // The total here is wall time since start, whereas stopMonitor reports the sum of the
            // resolution totals.
            long liveDuration = (System.currentTimeMillis() - startTime) / 1000;
            PerformanceFields field = generatePerformanceFields(liveDuration, getCurrentPss(), tempduration720p, tempduration540p, tempduration360p);
            PerformanceFieldUtil.savePerformanceFields(mContext, field);
        }
    }

    /**
     * Returns a new system-wide memory snapshot, or null when there is no context.
     */
    public ActivityManager.MemoryInfo getSysMemoryInfo() {
        if (null == mContext) {
            return null;
        }
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo sysMemoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(sysMemoryInfo);
        return sysMemoryInfo;
    }

    /**
     * Ends the session. It cancels pending snapshots even when not monitoring. If monitoring, it
     * turns monitoring off so no more samples are taken, then records end PSS and memory and
     * unregisters the battery receiver. It closes the open cache span and the current resolution
     * span and logs the summary. Finally it builds the JSON string for getStatString, reports the
     * final fields through LiveManager and resets the counters. A second call only cancels
     * messages.
     */
    public synchronized void stopMonitor(Intent intent) {
        LiveLog.i(TAG, "stopMonitor");
        mMainHandler.removeMessages(MSG_SAVE_PERFORMANCE_FILEDS);
        if (!isMonitoring) {
            return;
        }

        isMonitoring = false;
        endPss = getCurrentPss();
        sysMemoryInfoEnd = getSysMemoryInfo();
        // Falls back to an empty MemoryInfo so that the reads below give zeros.
        if (null == sysMemoryInfoEnd) {
            sysMemoryInfoEnd = new ActivityManager.MemoryInfo();
        }
        long sysAvailMemStart = sysMemoryInfoStart.availMem;
        boolean syslowMemoryStart = sysMemoryInfoStart.lowMemory;
        long sysAvailMemEnd = sysMemoryInfoEnd.availMem;
        boolean syslowMemoryEnd = sysMemoryInfoEnd.lowMemory;
        long sysTotalMem = 0;
        // totalMem is read only from API 16 (JELLY_BEAN) on; older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sysTotalMem = sysMemoryInfoEnd.totalMem;
        }
        long sysMemThreshold = sysMemoryInfoEnd.threshold;

        endTime = System.currentTimeMillis();
        stopTemperature = mLatestTemperature;
        // Unregistering can throw when the receiver is not registered; the error is logged and
        // stopping continues.
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mBatteryStateReceiver);
            }
        } catch (Exception e) {
            LiveLog.e(TAG, "unregisterReceiver error", e);
        }

        // Closes a span still open at stop, as statTxCloudNetStatus does, and folds it into the
        // average.
        if (lastCacheTimestamp != 0) {
            latestCacheDuration += System.currentTimeMillis() - lastCacheTimestamp;
            if (averageCacheDuration == 0) {
                averageCacheDuration = latestCacheDuration;
            } else {
                averageCacheDuration = (averageCacheDuration + latestCacheDuration) / 2;
            }
            lastCacheTimestamp = 0;
            latestCacheDuration = 0;
        }

        //record live duration
        long end = System.currentTimeMillis();
        // The final span is credited to the current level, so the three totals cover the session
        // apart from dropped fractions of seconds and time at any other level.
        long duration = end - resolutionBeginTime;
        recordLiveDuration(duration / 1000);

        // The stop source defaults to STOP_BY_USER and the error code stays null when absent; both
        // keep their earlier values when intent is null, since clear does not reset them.
        if (intent != null) {
            stopSource = intent.getIntExtra(KEY_STOP_SOURCE, STOP_BY_USER);
            stopErrorCode = intent.getStringExtra(KEY_STOP_CAUSE_ERROR_CODE);
        }

        float tempStart = startTemperature / 10f;
        float tempStop = stopTemperature / 10f;
        float tempAverage = averageTemperature / 10f;
        // The reported duration is the sum of the resolution totals, not endTime minus startTime.
        long durationTotal = liveDuration720p + liveDuration540p + liveDuration360p;

        LiveLog.i(TAG, "**********************Live Ending Statistics**********************");
        LiveLog.i(TAG, "DURATION - ", durationTotal, "s", " 720p ", liveDuration720p,
                " 540p ", liveDuration540p, " 360p ", liveDuration360p);
        LiveLog.i(TAG, "SPEED - min ", minSpeed, " max ", maxSpeed, " average ", averageSpeed, " zero count ", zeroSpeedCount);
        LiveLog.i(TAG, "FPS - min ", minFPS, " max ", maxFPS, " average ", averageFPS, " qcloudCallBackCount ", qcloudCallBackCount);
        LiveLog.i(TAG, "VRA - min ", minVRA, " max ", maxVRA, " average ", averageVRA, " zero count ", zeroVRACount, " bitrateIncreaseCount ", bitrateIncreaseCount
                , " bitrateReduceCount ", bitrateReduceCount);
        LiveLog.i(TAG, "CPU USAGE - min ", minCpuUsage, " max ", maxCpuUsage, " average ", averageCpuUsage);
        LiveLog.i(TAG, "CPU TOTAL USAGE - min ", minTotalCpuUsage, " max ", maxTotalCpuUsage, " average ", averageTotalCpuUsage);
        LiveLog.i(TAG, "BATTERY TEMPERATURE - start ", tempStart, " end ", tempStop, " average ", tempAverage);
        LiveLog.i(TAG, "PSS - start ", startPss, " end ", endPss, " average ", averagePss);
        LiveLog.i(TAG, "SYS MEM INFO - total ", sysTotalMem, " threshold ", sysMemThreshold,
                " start:avail ", sysAvailMemStart, " low ", syslowMemoryStart, " end:avail ", sysAvailMemEnd, " low ", syslowMemoryEnd);
        LiveLog.i(TAG, "WARN & ERR - net disconnect err ", netDisconnectErrCount, " net busy warn ", netBusyWarnCount, " reconnect warn ", reconnectWarnCount
                , " txCloudErrorCode ", txCloudErrorCode);
        LiveLog.i(TAG, "OTHER - gameId ", LiveManager.getInstance().getGameId(), " stopReason ", stopReason, " initResolution ", initResolution
                , " strategy: record ", txCloudAdjustStrategy, " camera ", txCloudAdjustStrategyCamera);
        LiveLog.i(TAG, "*******************************************************************");

        // Builds the summary kept in liveStatJsonStr. A null error code leaves that key out, and a
        // failure is logged and leaves the earlier string in place.
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_STOP_SOURCE, stopSource);
            object.put(KEY_STOP_CAUSE_ERROR_CODE, stopErrorCode);
            object.put("duration", durationTotal);
            object.put("minSpeed", minSpeed);
            object.put("maxSpeed", maxSpeed);
            object.put("averageSpeed", averageSpeed);
            object.put("minVRA", minVRA);
            object.put("maxVRA", maxVRA);
            object.put("averageVRA", averageVRA);
            object.put("minCpuUsage", minCpuUsage);
            object.put("maxCpuUsage", maxCpuUsage);
            object.put("averageCpuUsage", averageCpuUsage);

            object.put("minFPS", minFPS);
            object.put("maxFPS", maxFPS);
            object.put("averageFPS", averageFPS);

            object.put("minTotalCpuUsage", minTotalCpuUsage);
            object.put("maxTotalCpuUsage", maxTotalCpuUsage);
            object.put("averageTotalCpuUsage", averageTotalCpuUsage);

            object.put("startTemperature", tempStart);
            object.put("stopTemperature", tempStop);
            object.put("averageTemperature", tempAverage);
            // These two keys hold startPss and endPss in KB.
            object.put("freeStartMemory", startPss);
            object.put("freeEndMemory", endPss);
            object.put("sysAvailMemStart", sysAvailMemStart);
            object.put("syslowMemoryStart", syslowMemoryStart);
            object.put("sysAvailMemEnd", sysAvailMemEnd);
            object.put("syslowMemoryEnd", syslowMemoryEnd);
            object.put("sysTotalMem", sysTotalMem);
            object.put("sysMemThreshold", sysMemThreshold);
            object.put("maxMemory", Runtime.getRuntime().maxMemory());
            object.put("netDisconnectErrCount", netDisconnectErrCount);
            object.put("netBusyWarnCount", netBusyWarnCount);
            object.put("reconnectWarnCount", reconnectWarnCount);
            object.put("zeroSpeedCount", zeroSpeedCount);
            object.put("zeroVRACount", zeroVRACount);
            object.put("qcloudCallbackCount", qcloudCallBackCount);
            liveStatJsonStr = object.toString();
        } catch (Exception e) {
            LiveLog.e(TAG, "construct ending stat str exception", e);
        }

        // The report uses the final totals and end PSS; clear runs last, after everything that
        // reads the counters.
        PerformanceFields field = generatePerformanceFields(durationTotal, endPss, liveDuration720p, liveDuration540p, liveDuration360p);
        LiveManager.getInstance().getLiveReport().reportPerformanceMessage(field);
        clear();
    }

    public boolean isMonitoring() {
        return isMonitoring;
    }

    public String getStatString() {
        return liveStatJsonStr;
    }

    public void clearStatString() {
        liveStatJsonStr = null;
    }

    /**
     * Returns a JSON string with the saved pid, sid and crashed flag while the started flag is
     * still true, that is, when saveCurrentLiveCheckInfo ran and neither recordLiveStoppedNormal
     * nor clearLastLiveCheckInfo followed; otherwise it returns null. The parameter shadows the
     * mContext field.
     */
    public String getLastLiveCheckInfo(Context mContext) {
        if (mContext == null) {
            return null;
        }
        String lastLiveCheckInfo = null;
        SharedPreferences liveCheckSp = mContext.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE);
        boolean previousLiveHalted = liveCheckSp.getBoolean(KEY_LIVE_STARTED, false);
        if (previousLiveHalted) {
            try {
                JSONObject object = new JSONObject();
                object.put("pid", liveCheckSp.getString(KEY_PREVIOUS_PID, ""));
                object.put("sid", liveCheckSp.getString(KEY_PREVIOUS_SID, ""));
                object.put("crashed", liveCheckSp.getBoolean(KEY_PREVIOUS_LIVE_CRASHED, false));
                lastLiveCheckInfo = object.toString();
                LiveLog.e(TAG, "last live exception info:", lastLiveCheckInfo);
            } catch (Exception e) {
                LiveLog.e(TAG, "initLastLiveCheckInfo exception", e);
            }
        }
        return lastLiveCheckInfo;
    }

    /**
     * Removes all four keys; commit writes synchronously, so the next read finds no unfinished
     * session.
     */
    public void clearLastLiveCheckInfo(Context mContext) {
        if (mContext == null) {
            return;
        }
        SharedPreferences liveCheckSp = mContext.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = liveCheckSp.edit();
        editor.remove(KEY_LIVE_STARTED);
        editor.remove(KEY_PREVIOUS_PID);
        editor.remove(KEY_PREVIOUS_SID);
        editor.remove(LiveMonitor.KEY_PREVIOUS_LIVE_CRASHED);
        editor.commit();
    }

    /**
     * Marks a session as started, with its pid and sid and the crashed flag set to false; commit
     * is synchronous, so the mark is written when this returns.
     */
    public void saveCurrentLiveCheckInfo(Context mContext, String pid, String sid) {
        if (mContext == null) {
            return;
        }
        SharedPreferences liveCheckSp = mContext.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = liveCheckSp.edit();
        editor.putBoolean(KEY_LIVE_STARTED, true);
        editor.putString(KEY_PREVIOUS_PID, pid);
        editor.putString(KEY_PREVIOUS_SID, sid);
        editor.putBoolean(KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();
    }

    /**
     * Clears the started flag so that getLastLiveCheckInfo returns null; pid and sid stay stored.
     */
    public void recordLiveStoppedNormal(Context mContext) {
        if (mContext == null) {
            return;
        }
        SharedPreferences liveCheckSp = mContext.getSharedPreferences(SP_NAME_LIVE_CHECK, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = liveCheckSp.edit();
        editor.putBoolean(KEY_LIVE_STARTED, false);
        editor.putBoolean(KEY_PREVIOUS_LIVE_CRASHED, false);
        editor.commit();
    }

    /**
     * Resets every per-session stat to its initial value, including -1 for the bitrate baseline
     * and the default stop reason. It leaves untouched the values read in startMonitor, the
     * current resolution and bitrate, the stop source and error code, the thresholds, the
     * listeners and liveStatJsonStr.
     */
    private void clear() {
        startPss = 0;
        endPss = 0;
        averagePss = 0;
        startTime = 0;
        endTime = 0;

        minSpeed = 0;
        maxSpeed = 0;
        averageSpeed = 0;
        minVRA = 0;
        maxVRA = 0;
        averageVRA = 0;

        minFPS = 0;
        maxFPS = 0;
        averageFPS = 0;

        minCpuUsage = 0;
        maxCpuUsage = 0;
        averageCpuUsage = 0;

        minTotalCpuUsage = 0;
        maxTotalCpuUsage = 0;
        averageTotalCpuUsage = 0;

        startTemperature = 0;   // 单位0.1摄氏度
        stopTemperature = 0;    // 单位0.1摄氏度
        averageTemperature = 0; // 单位0.1摄氏度

        netBusyWarnCount = 0;
        reconnectWarnCount = 0;
        netDisconnectErrCount = 0;

        mLatestTemperature = 0;
        zeroSpeedCount = 0;
        zeroVRACount = 0;
        lowFpsCount = 0;
        highCpuUsageCount = 0;
        lowSpeedCount = 0;
        txCloudErrorCode = 0;
        encoderResetCount = 0;
        averageCacheDuration = 0;
        lastCacheTimestamp = 0;
        latestCacheDuration = 0;
        liveDuration720p = 0;
        liveDuration540p = 0;
        liveDuration360p = 0;
        latestBitrateAdjustValue = -1;
        bitrateIncreaseCount = 0;
        bitrateReduceCount = 0;
        stopReason = LIVE_STOP_REASON_BY_USER;
        qcloudCallBackCount = 0;
    }
}
