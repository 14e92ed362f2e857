/*
 * Ten state ids that LiveStateMachine.getStateId hands to the status listener and to getLiveState;
 * UNKNOWN_STATE also covers a missing machine and any state without a mapping.
 */
package com.tencent.qgame.live.startup;

public class LiveStatusConstant {
    public static final int UNKNOWN_STATE = 0x00;
    public static final int UNINIT_STATE = 0x01;
    public static final int SETUP_STATE = 0x02;
    public static final int STARTING_STATE = 0x03;
    public static final int STARTED_STATE = 0x04;
    public static final int PAUSED_STATE = 0x05;
    public static final int RESUME_STATE = 0x06;
    public static final int STOPPING_STATE = 0x07;
    public static final int STOPED_STATE = 0x08;
    public static final int ERROR_STATE = 0x09;
}
