/*
 * Polls the latest danmaku for each program id and scene pair and delivers the results to
 * registered listeners on the main thread. startLoad marks the pair as loading and starts a chain.
 * getLatestDanmakus sends a request; success posts the reply to mMainHandler and schedules the
 * next fetch after the reply's period, while failure retries from the last good reply, first
 * waiting 5 seconds when the network is down. Each step rechecks mLoadStatus, and stopLoad clears
 * that flag and unsubscribes the pending timer or request, which ends the chain. Listeners receive
 * the list after filtering by the shared static filter type.
 */
package com.tencent.qgame.live.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.component.utils.NetworkUtils;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/***
 * 弹幕加载与处理
 *
 */
public class DanmakuLoader implements Handler.Callback {
    private static final String TAG = "DanmakuLoader";

    // 通知最新弹幕列表
    private static final int MSG_NOTIFY_LATEST_DANMAKUS = 1;

    // 用于记录是否正在加载弹幕列表, key由pid和scenes构造, value为true表示正在加载
    private HashMap<String, Boolean> mLoadStatus = new HashMap<>();
    // The pending timer or request of each loading key, cancelled by stopLoad
    private HashMap<String, Subscription> mLoadSubscriptions = new HashMap<>();
    /**
     * Bundle keys that carry pid and scenes from the request callback to handleMessage, since
     * msg.obj already holds the reply.
     */
    private static final String KEY_PROGRAM_ID = "key_program_id";
    private static final String KEY_SCENES = "key_scenes";
    // 单例
    protected static DanmakuLoader sInstance;

    public static final int DM_ALL_MSG = 0;
    public final static int DM_GIF_MSG = 1;
    public static final int DM_NOSYS_MSG = 2;
    private static final int NET_UNAVAILABLE_RETRY_DELAY = 5; // 网络不可用的延时重试时间(秒)

    private Context mContext;
    private boolean mIsDebug;

    // 回调handler
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    /* 弹幕过滤类型 */
    private static volatile int sDanmuFilterType = DM_ALL_MSG;  //默认为拉取所有弹幕

    public static void setsDanmuFilterType(int filterType) {
        LiveLog.i(TAG, "setsDanmuFilterType, filterType=", filterType);
        sDanmuFilterType = filterType;
    }

    // 外部监听者
    private List<DanmakuLoadListener> mListeners = new ArrayList<>();
    public interface DanmakuLoadListener {
        void onDanmakuLoaded(String pid, long scenes, VideoLatestDanmakus detail);
    }

    /**
     * Synchronized on the class so concurrent first calls create a single instance. Only the
     * context from the first call is kept.
     */
    public static synchronized DanmakuLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DanmakuLoader(context);
        }

        return sInstance;
    }

    protected DanmakuLoader(Context context) {
        mContext = context;
    }

    /**
     * Null listeners are ignored and a listener already present is not added again, so each gets
     * one callback per batch.
     */
    public void addDanmakuLoadListener(DanmakuLoadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeDanmakuLoadListener(DanmakuLoadListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    /***
     * 启动加载弹幕
     * @param pid 节目id
     * @param scenes 场景id
     * @return true表示加载已经启动, false表示加载未启动
     */
    public synchronized boolean startLoad(String pid, long scenes) {
        LiveLog.i(TAG, "startLoad, pid=", pid, ", scenes=", scenes);
        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "startLoad, pid null");
            return false;
        }
        boolean isLoading = isLoading(pid, scenes);
        if (isLoading) {
            LiveLog.w(TAG, String.format("startLoad, danmaku for pid(%s) is loading, call stopLoad first", pid));
            return false;
        }
        mLoadStatus.put(buildStatusKey(pid, scenes), true);
        // The first fetch passes no previous reply, so the request starts from lastTime 0.
        getLatestDanmakus(null, pid, scenes);
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_LATEST_DANMAKUS: {
                VideoLatestDanmakus detail = (VideoLatestDanmakus) msg.obj;
                Bundle data = msg.getData();
                String pid = data.getString(KEY_PROGRAM_ID);
                long scenes = data.getLong(KEY_SCENES);
                if (mIsDebug) {
                    LiveLog.d(TAG, "handleMessage, MSG_NOTIFY_LATEST_DANMAKUS, pid=", pid, ", scenes=", scenes, ", detail=", detail);
                }
                // A null reply or an empty pid is dropped. The filtered list replaces
                // detail.videoDanmakus in place, so every listener sees the same filtered object.
                if (detail != null && !TextUtils.isEmpty(pid)) {
                    detail.videoDanmakus = getAfterFilter(detail.videoDanmakus);  //按过滤类型过滤弹幕
                    synchronized (mListeners) {
                        for (DanmakuLoadListener listener : mListeners) {
                            listener.onDanmakuLoaded(pid, scenes, detail);
                        }
                    }
                }
            }
            break;
        }
        // Returning false lets the Handler fall back to its own handleMessage, which does nothing
        // for a plain Handler.
        return false;
    }

    /***
     * 获取过滤后的弹幕信息集
     * @param videoDanmakus
     * @return
     */
    private List<VideoDanmaku> getAfterFilter(List<VideoDanmaku> videoDanmakus) {
        // Builds a new list instead of editing the input. Example with DM_NOSYS_MSG and types
        // gift, system, welcome, gift: only the two gifts are kept.
        List<VideoDanmaku> videoDanmakusAfterFilter = new ArrayList<VideoDanmaku>();

        // Any filter type other than the three constants keeps nothing. With DM_GIF_MSG only
        // gift messages pass, and with DM_NOSYS_MSG system and welcome messages are dropped.
        for (int i = 0; i < videoDanmakus.size(); i++) {
            VideoDanmaku videoDanmaku = videoDanmakus.get(i);
            if (DM_GIF_MSG == sDanmuFilterType) {
                if (VideoDanmaku.MESSAGE_TYPE_GIFT == videoDanmaku.msgType) {
                    videoDanmakusAfterFilter.add(videoDanmaku);
                }
            } else if (DM_NOSYS_MSG == sDanmuFilterType) {
                if (VideoDanmaku.MESSAGE_TYPE_SYSTEM != videoDanmaku.msgType && VideoDanmaku.MESSAGE_TYPE_WELCOME != videoDanmaku.msgType) {
                    videoDanmakusAfterFilter.add(videoDanmaku);
                }
            } else if (DM_ALL_MSG == sDanmuFilterType) {
                videoDanmakusAfterFilter.add(videoDanmaku);
            }
        }
        return videoDanmakusAfterFilter;
    }

    /***
     * 获取最新弹幕
     * @param lastDetail 上一次获取的弹幕信息
     * @param pid 节目id
     * @param scenes 场景id
     */
    private void getLatestDanmakus(final VideoLatestDanmakus lastDetail, final String pid, final long scenes) {
        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, pid=", pid, ", lastDetail=", lastDetail, ", scenes=", scenes);
        }

        if (TextUtils.isEmpty(pid)) {
            LiveLog.w(TAG, "getLatestDanmakus, pid is null");
            return;
        }
        // This check is what ends a chain after stopLoad when a timer or retry still fires.
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "getLatestDanmakus, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }

        // lastTime from the previous reply is the cursor for the next request. It is 0 on the
        // first call, or when a failure retries before any success.
        long lastTime = lastDetail != null ? lastDetail.lastTime : 0;
        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, lastTime=", lastTime);
        }
        final long startTime = System.currentTimeMillis();
        GetLatestDanmaks latestRequest = createGetLatestDanmakus(pid, lastTime, scenes);
        // The new subscription replaces the earlier entry for the key, so stopLoad unsubscribes
        // the most recent step of the chain.
        mLoadSubscriptions.put(buildStatusKey(pid, scenes), latestRequest.execute()
                .subscribe(new Action1<VideoLatestDanmakus>() {
                    @Override
                    public void call(VideoLatestDanmakus videoLatestDanmakus) {
                        if (mIsDebug) {
                            LiveLog.i(TAG, "get danmaku success, duration", (System.currentTimeMillis() - startTime));
                        }
                        handleGetDanmakuSuccess(pid, scenes, videoLatestDanmakus);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LiveLog.e(TAG, "get danmaku failed, duration", (System.currentTimeMillis() - startTime));
                        LiveLog.e(TAG, "get danmaku failed, exception", throwable);
                        handleGetDanmakuFailed(pid, scenes, lastDetail);
                    }
                }));
    }

    /**
     * Protected factory, so a subclass can supply a different request object for the same pid,
     * cursor and scenes.
     */
    protected GetLatestDanmaks createGetLatestDanmakus(String pid, long lastTime, long scenes) {
        return new GetLatestDanmaks(pid, lastTime, scenes);
    }

    /**
     * 处理获取弹幕成功
     * @param pid
     * @param scenes
     * @param detail
     */
    private void handleGetDanmakuSuccess(final String pid, final long scenes, final VideoLatestDanmakus detail) {
        if (mIsDebug) {
            LiveLog.d(TAG, "handleGetDanmakuSuccess, pid=", pid, ", scenes=", scenes, ", detail=", detail);
        }
        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuSuccess, pid is null");
            return;
        }
        // 加载到弹幕数据,通知
        if (detail != null) {
            // Posting through mMainHandler moves delivery onto the main thread; pid and scenes
            // ride in the Bundle.
            Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_LATEST_DANMAKUS);
            msg.obj = detail;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PROGRAM_ID, pid);
            bundle.putLong(KEY_SCENES, scenes);
            msg.setData(bundle);
            mMainHandler.sendMessage(msg);
        }

        // 是否还继续读取后续弹幕列表
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuSuccess, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }
        // 有多少秒后进行下一个列表的读取
        long delayTime = 0;
        if (detail != null) {
            delayTime = detail.playPeroid;
        }
        if (delayTime != 0) {
            mLoadSubscriptions.put(buildStatusKey(pid, scenes), Observable.timer(delayTime, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            getLatestDanmakus(detail, pid, scenes);
                        }
                    }));
        } else {
            // With no delay, the next request is issued directly from this callback without a
            // timer, and the reply becomes the next cursor.
            getLatestDanmakus(detail, pid, scenes);
        }
    }

    /**
     * 处理获取弹幕失败
     * @param pid
     * @param scenes
     * @param lastDetail
     */
    private void handleGetDanmakuFailed(final String pid, final long scenes, final VideoLatestDanmakus lastDetail) {
        LiveLog.i(TAG, "handleGetDanmakuFailed, pid=", pid, "scenes=", scenes, ", lastDetail=", lastDetail);

        if (TextUtils.isEmpty(pid)) {
            LiveLog.e(TAG, "handleGetDanmakuFailed, pid is null");
            return;
        }
        // 是否还继续读取后续弹幕列表
        if (!isLoading(pid, scenes)) {
            LiveLog.w(TAG, "handleGetDanmakuFailed, already stop load for pid:", pid, ", scenes=", scenes);
            return;
        }

        // 网络不可用
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            LiveLog.d(TAG, "handleGetDanmakuFailed, network unavailable, delay load for pid:", pid);
            // 网络不可用先延时处理
            mLoadSubscriptions.put(buildStatusKey(pid, scenes), Observable.timer(NET_UNAVAILABLE_RETRY_DELAY, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            getLatestDanmakus(lastDetail, pid, scenes);
                        }
                    }));
        } else {
            // 从上一个节点继续往下取
            getLatestDanmakus(lastDetail, pid, scenes);
        }
    }

    /**
     * 判断是否还继续加载弹幕
     * @param pid 节目id
     * @param scenes 场景id
     * @return
     */
    private boolean isLoading(String pid, long scenes) {
        // An unknown key counts as not loading, so a pair that was never started, or whose flags
        // destroy has cleared, stops its chain.
        String key = buildStatusKey(pid, scenes);
        if (mLoadStatus.containsKey(key)) {
            return mLoadStatus.get(key);
        }
        return false;
    }

    /**
     * 构造状态信息key
     *
     * @param pid 节目id
     * @param scenes 场景id
     * @return
     */
    private String buildStatusKey(String pid, long scenes) {
        // Example: pid "abc" with scenes 2 gives pid_abc_scenes_2, so the same program is tracked
        // separately for each scene.
        return String.format("pid_%s_scenes_%d", pid, scenes);
    }

    /**
     * 停止 对一个节目弹幕加载
     * @param pid 节目id
     * @param scenes 场景
     */
    public synchronized void stopLoad(String pid, long scenes) {
        LiveLog.d(TAG, "stopLoad, pid=", pid, ", scenes=", scenes);
        mLoadStatus.put(buildStatusKey(pid, scenes), false);
        Subscription pending = mLoadSubscriptions.remove(buildStatusKey(pid, scenes));
        if (pending != null) {
            pending.unsubscribe();
        }
    }

    /**
     * 退出释放资源
     */
    public void destroy() {
        // Clears the listeners and loading flags and drops the singleton. Once the flags are gone,
        // any callback that arrives later finds isLoading false and schedules nothing more.
        synchronized (mListeners) {
            mListeners.clear();
        }
        mLoadStatus.clear();
        mContext = null;
        sInstance = null;

    }


}
