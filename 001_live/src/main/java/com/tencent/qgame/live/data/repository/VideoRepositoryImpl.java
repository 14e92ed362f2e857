/*
 * Singleton, created on first use, that fetches a live room's latest chat messages over WNS.
 * getLatestDanmakus builds a request with a fixed command and a ten-second timeout, sends it
 * through WnsClient, and maps each response into a VideoLatestDanmakus. During the mapping the
 * header fields are copied, an online count that is not positive is replaced by 1, and each item
 * becomes a VideoDanmaku. The messages are then sorted by time in ascending order.
 */
package com.tencent.qgame.live.data.repository;

import com.tencent.component.utils.StringAddition;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.repository.IVideoRepository;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.wns.FromServiceMsg;
import com.tencent.qgame.wns.ToServiceMsg;
import com.tencent.qgame.wns.WnsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 直播间数据仓库，直播间本身的数据读取
 */
public class VideoRepositoryImpl implements IVideoRepository {

    private static final String TAG = "VideoRepositoryImpl";

    /**
     * The timeout in milliseconds: 10 * 1000 = 10000, which is ten seconds per chat request.
     */
    public static final int DANMAKU_REQUEST_TIMEOUT = 10 * 1000;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private VideoRepositoryImpl() {

    }

    /**
     * The JVM initializes SingletonHolder, and so creates INSTANCE, only on the first getInstance
     * call. Class initialization runs once, so concurrent first calls still get one shared
     * instance.
     */
    private static class SingletonHolder {
        private static final VideoRepositoryImpl INSTANCE = new VideoRepositoryImpl();
    }

    public static VideoRepositoryImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取直播间最新弹幕，结果按消息时间升序排列
     */
    @Override
    public Observable<VideoLatestDanmakus> getLatestDanmakus(String vid, long lastTime, long scenes) {
        ToServiceMsg<SGetLastestBarrageReq> req = ToServiceMsg.<SGetLastestBarrageReq>newBuilder()
                .setCmd("pgg_live_barrage_svr.get_barrage")
                .setTimeout(DANMAKU_REQUEST_TIMEOUT)
                .build();
        // The room id, last time and scene mask go into the request packet in this order. The
        // packet is attached after build, before sending.
        SGetLastestBarrageReq lastestBarrageReq = new SGetLastestBarrageReq(vid, lastTime, scenes);
        req.setRequestPacket(lastestBarrageReq);
        Observable<FromServiceMsg<SGetLastestBarrageRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(req, SGetLastestBarrageRsp.class);
        // RxJava's map runs this function once per response emitted. Errors from the request pass
        // through to the subscriber without reaching it.
        return rspObservable.map(new Func1<FromServiceMsg<SGetLastestBarrageRsp>, VideoLatestDanmakus>() {
            @Override
            public VideoLatestDanmakus call(FromServiceMsg<SGetLastestBarrageRsp> sGetLastestBarrageRspFromServiceMsg) {
                SGetLastestBarrageRsp lastestBarrageRsp = sGetLastestBarrageRspFromServiceMsg.getData();

                VideoLatestDanmakus videoLatestDanmakus = new VideoLatestDanmakus();
                videoLatestDanmakus.lastTime = lastestBarrageRsp.last_tm;
                videoLatestDanmakus.playPeroid = lastestBarrageRsp.play_period;
                videoLatestDanmakus.onlineCount = lastestBarrageRsp.online_count;
                // A count of zero or below is logged and stored as 1; for example, an online_count
                // of 0 becomes onlineCount 1.
                if (lastestBarrageRsp.online_count <= 0) {
                    videoLatestDanmakus.onlineCount = 1;
                    LiveLog.w(TAG, "getLatestDanmakus, invalid online count from svr response, online count=", lastestBarrageRsp.online_count);
                }
                videoLatestDanmakus.videoType = lastestBarrageRsp.video_type;

                List<VideoDanmaku> videoDanmakus = new ArrayList<>();
                // A null or empty msg_list leaves videoDanmakus as an empty list, never null, so
                // consumers can iterate it without a check.
                if (lastestBarrageRsp.msg_list != null && lastestBarrageRsp.msg_list.size() > 0) {
                    for (SBarrageItem barrageItem : lastestBarrageRsp.msg_list) {
                        VideoDanmaku videoDanmaku = new VideoDanmaku();
                        videoDanmaku.uid = barrageItem.uid;
                        // The nick passes through StringAddition.filterLineBreak, while the
                        // content is copied unchanged.
                        videoDanmaku.nick = StringAddition.filterLineBreak(barrageItem.nick);
                        videoDanmaku.msgId = barrageItem.msgid;
                        videoDanmaku.msgContent = barrageItem.content;
                        videoDanmaku.msgTime = barrageItem.tm;
                        videoDanmaku.msgType = barrageItem.type;

                        // extMap takes the response item's own map reference, not a copy, and
                        // giftColor keeps its default because the response does not set it.
                        videoDanmaku.extMap = barrageItem.ext;
                        videoDanmaku.scene = barrageItem.send_scenes;

                        videoDanmakus.add(videoDanmaku);
                    }
                }
                // Collections.sort is stable, so messages with equal msgTime keep their server
                // order; for example, times 5, 3, 5 become 3, 5, 5, with the two 5s in their
                // original order. The comparator compares the times rather than subtracting them,
                // which avoids long overflow and narrowing to int.
                Collections.sort(videoDanmakus, new Comparator<VideoDanmaku>() {
                    @Override
                    public int compare(VideoDanmaku lhs, VideoDanmaku rhs) {
                        if (lhs.msgTime > rhs.msgTime)
                            return 1;
                        if (lhs.msgTime < rhs.msgTime)
                            return -1;
                        return 0;
                    }
                });


                videoLatestDanmakus.videoDanmakus = videoDanmakus;
                return videoLatestDanmakus;
            }
        });
    }
}
