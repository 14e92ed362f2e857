/*
 * Request holding only a pid string under JCE tag 0. When pid is null, writeTo emits nothing, so
 * the encoded struct is empty.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveEndReq extends JceStruct
{
	public String pid = "";

	public SLiveEndReq()
	{
	}

	public SLiveEndReq(String pid)
	{
		this.pid = pid;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != pid)
		{
			_os.write(pid, 0);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		this.pid = _is.readString(0, false);
	}

}
