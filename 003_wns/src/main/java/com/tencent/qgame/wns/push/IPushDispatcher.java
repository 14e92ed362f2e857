package com.tencent.qgame.wns.push;

public interface IPushDispatcher<T> {

    /**
     * 处理消息
     *
     * @param message
     * @return
     */
    boolean dispatch(T message);

    /**
     * 获取分发器名字
     */
    String getDispatcherName();
}
