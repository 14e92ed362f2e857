/*
 * Holds a cover URL, a pending URL, a message, an int status and an int live-start flag.
 */
package com.tencent.qgame.live.data.model;

public class ShowCoverInfo {

    public String url;
    public String pending_url;
    public int can_live_start;
    public String message;
    public int status;
}
