package com.tencent.qgame.wns.event;

/**
 * Rx事件
 */

public interface RxEvent {

}
