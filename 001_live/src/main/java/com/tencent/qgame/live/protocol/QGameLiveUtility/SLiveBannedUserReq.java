/*
 * Request carrying an anchor id, a banned type, a pid, a uid and a duration, encoded under JCE
 * tags 0 to 4 in field order. Only pid is skipped when null, and the numeric fields are always
 * written, so a zero is sent rather than left out.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveBannedUserReq extends JceStruct
{
	public long anchor_id = 0;
	public int banned_type = 0;
	public String pid = "";
	public long uid = 0;
	public long duration = 0;

	public SLiveBannedUserReq()
	{
	}

	public SLiveBannedUserReq(long anchor_id, int banned_type, String pid, long uid, long duration)
	{
		this.anchor_id = anchor_id;
		this.banned_type = banned_type;
		this.pid = pid;
		this.uid = uid;
		this.duration = duration;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(anchor_id, 0);
		_os.write(banned_type, 1);
		if (null != pid)
		{
			_os.write(pid, 2);
		}
		_os.write(uid, 3);
		_os.write(duration, 4);
	}

	static int cache_banned_type = 0;
	public void readFrom(JceInputStream _is)
	{
		// Each numeric read passes the field's current value in, and that value is the result when
		// the tag is missing from the input.
		this.anchor_id = _is.read(anchor_id, 0, false);
		this.banned_type = _is.read(banned_type, 1, false);
		this.pid = _is.readString(2, false);
		this.uid = _is.read(uid, 3, false);
		this.duration = _is.read(duration, 4, false);
	}

}
