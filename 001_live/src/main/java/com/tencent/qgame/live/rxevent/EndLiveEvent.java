/*
 * Holds an event type string with an error code and message, each set once in the constructor and
 * only read through getters afterwards; END_LIVE_EVENT is the one type value defined here.
 */
package com.tencent.qgame.live.rxevent;

public class EndLiveEvent {

    public static final String END_LIVE_EVENT = "end_live_event";

    private String mEventType;
    private int errorCode;
    private String errorMsg;

    public EndLiveEvent(String type, int errorCode, String errorMsg){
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
