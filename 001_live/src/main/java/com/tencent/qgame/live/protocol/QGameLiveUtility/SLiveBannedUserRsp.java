/*
 * Reply holding one int under JCE tag 0, which is always written and is read back as optional; no
 * other data travels in it.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserRsp extends JceStruct
{
	public int empty = 0;

	public SLiveBannedUserRsp()
	{
	}

	public SLiveBannedUserRsp(int empty)
	{
		this.empty = empty;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(empty, 0);
	}

	public void readFrom(JceInputStream _is)
	{
		this.empty = _is.read(empty, 0, false);
	}

}
