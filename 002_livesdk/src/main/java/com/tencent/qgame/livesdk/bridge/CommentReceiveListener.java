package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;

import java.util.List;

/**
 * 收到弹幕事件
 */
public interface CommentReceiveListener {

    /**
     * 收到弹幕评论时的回调，可用于自定义弹幕显示
     * @param comments 弹幕列表，不建议做关于UI的操作，请切换到UI线程进行操作
     */
    void onCommentReceive(List<VideoDanmaku> comments);
}
