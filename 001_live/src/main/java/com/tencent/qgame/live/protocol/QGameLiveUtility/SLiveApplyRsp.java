/*
 * Holds the reply to a live-stream apply call and converts it to and from the JCE tagged binary
 * format. writeTo emits each field under a fixed tag from 0 to 6 and skips the four strings and
 * the nested model config when they are null. readFrom reads the same tags back, treating each one
 * as optional. Because the tag numbers are the wire contract, the two methods must stay in step
 * with each other and with the other end.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveApplyRsp extends JceStruct
{
	public String pid = "";
	public String sid = "";
	public String push_url = "";
	public String play_url = "";
	public int allot_duration = 0;
	public long expire_ts = 0;
	public SGetModelConfRsp sdk_model_conf_rsp = null;

	public SLiveApplyRsp()
	{
	}

	public SLiveApplyRsp(String pid, String sid, String push_url, String play_url, int allot_duration, long expire_ts, SGetModelConfRsp sdk_model_conf_rsp)
	{
		this.pid = pid;
		this.sid = sid;
		this.push_url = push_url;
		this.play_url = play_url;
		this.allot_duration = allot_duration;
		this.expire_ts = expire_ts;
		this.sdk_model_conf_rsp = sdk_model_conf_rsp;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != pid)
		{
			_os.write(pid, 0);
		}
		if (null != sid)
		{
			_os.write(sid, 1);
		}
		if (null != push_url)
		{
			_os.write(push_url, 2);
		}
		if (null != play_url)
		{
			_os.write(play_url, 3);
		}
		_os.write(allot_duration, 4);
		_os.write(expire_ts, 5);
		if (null != sdk_model_conf_rsp)
		{
			_os.write(sdk_model_conf_rsp, 6);
		}
	}

	/**
	 * This shared prototype is passed to the stream so it knows which struct type to build for tag
	 * 6, and readFrom casts the result back.
	 */
	static SGetModelConfRsp cache_sdk_model_conf_rsp = new SGetModelConfRsp();
	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
		this.sid = _is.readString(1, false);
		this.push_url = _is.readString(2, false);
		this.play_url = _is.readString(3, false);
		this.allot_duration = _is.read(allot_duration, 4, false);
		this.expire_ts = _is.read(expire_ts, 5, false);
		this.sdk_model_conf_rsp = (SGetModelConfRsp) _is.read(cache_sdk_model_conf_rsp, 6, false);
	}

}
