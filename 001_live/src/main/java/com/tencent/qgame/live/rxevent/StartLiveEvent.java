/*
 * Same shape as EndLiveEvent, with START_LIVE_EVENT and STOP_LIVE_EVENT as its type values.
 * LiveStateMachine.onProducePrepared posts one on RxBus with START_LIVE_EVENT and code 0 when the
 * GLES30 grabbing recorder type is selected.
 */
package com.tencent.qgame.live.rxevent;

public class StartLiveEvent {

    public static final String START_LIVE_EVENT = "start_live_event";
    public static final String STOP_LIVE_EVENT = "stop_live_event";

    private String mEventType;
    private int errorCode;
    private String errorMsg;

    public StartLiveEvent(String type, int errorCode, String errorMsg){
        this.mEventType = type;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getType(){
        return mEventType;
    }

    public int getErrorCode(){
        return errorCode;
    }

    public String getErrorMsg(){
        return errorMsg;
    }
}
