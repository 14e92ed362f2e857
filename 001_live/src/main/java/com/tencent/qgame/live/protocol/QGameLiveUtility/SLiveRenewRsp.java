/*
 * Reply to a renew call carrying a push URL, an allotted duration and an expiry value at JCE tags
 * 0, 1 and 2, written in that order. These field names also appear in SLiveApplyRsp, but there
 * they sit at tags 2, 4 and 5, so the tag numbers cannot be copied between the two structs.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewRsp extends JceStruct
{
	public String push_url = "";
	public int allot_duration = 0;
	public long expire_ts = 0;

	public SLiveRenewRsp()
	{
	}

	public SLiveRenewRsp(String push_url, int allot_duration, long expire_ts)
	{
		this.push_url = push_url;
		this.allot_duration = allot_duration;
		this.expire_ts = expire_ts;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != push_url)
		{
			_os.write(push_url, 0);
		}
		// The two numbers are always written, so a zero duration or expiry goes on the wire rather
		// than being dropped.
		_os.write(allot_duration, 1);
		_os.write(expire_ts, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		this.push_url = _is.readString(0, false);
		this.allot_duration = _is.read(allot_duration, 1, false);
		this.expire_ts = _is.read(expire_ts, 2, false);
	}

}
