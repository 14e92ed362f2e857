/*
 * Request pairing a pid with an expected duration. The pid is a string at tag 0 and is left out
 * when null, while the duration is an int at tag 1 and is always written. readFrom reads both tags
 * back as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveRenewReq extends JceStruct
{
	public String pid = "";
	public int expect_duration = 0;

	public SLiveRenewReq()
	{
	}

	public SLiveRenewReq(String pid, int expect_duration)
	{
		this.pid = pid;
		this.expect_duration = expect_duration;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != pid)
		{
			_os.write(pid, 0);
		}
		_os.write(expect_duration, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
		this.expect_duration = _is.read(expect_duration, 1, false);
	}

}
