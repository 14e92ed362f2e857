/*
 * Reply holding one string under JCE tag 0, which is skipped on write when null and read back as
 * optional; nothing else is carried.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveEndRsp extends JceStruct
{
	public String empty = "";

	public SLiveEndRsp()
	{
	}

	public SLiveEndRsp(String empty)
	{
		this.empty = empty;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != empty)
		{
			_os.write(empty, 0);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		this.empty = _is.readString(0, false);
	}

}
