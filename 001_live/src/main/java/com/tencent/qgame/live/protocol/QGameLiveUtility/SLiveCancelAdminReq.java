/*
 * Request naming an anchor id and a uid, written as two longs under JCE tags 0 and 1 and read back
 * from the same tags as optional, so a missing tag leaves the current value in place.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveCancelAdminReq extends JceStruct
{
	public long anchor_id = 0;
	public long uid = 0;

	public SLiveCancelAdminReq()
	{
	}

	public SLiveCancelAdminReq(long anchor_id, long uid)
	{
		this.anchor_id = anchor_id;
		this.uid = uid;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(anchor_id, 0);
		_os.write(uid, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		this.anchor_id = _is.read(anchor_id, 0, false);
		this.uid = _is.read(uid, 1, false);
	}

}
