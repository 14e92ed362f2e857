/*
 * Reply to a start call carrying a share title, a share subtitle and a target URL as strings under
 * JCE tags 0, 1 and 2. Any null string is left out on write, and each tag is read back as
 * optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartRsp extends JceStruct
{
	public String share_title = "";
	public String share_subtitle = "";
	public String target_url = "";

	public SLiveStartRsp()
	{
	}

	public SLiveStartRsp(String share_title, String share_subtitle, String target_url)
	{
		this.share_title = share_title;
		this.share_subtitle = share_subtitle;
		this.target_url = target_url;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != share_title)
		{
			_os.write(share_title, 0);
		}
		if (null != share_subtitle)
		{
			_os.write(share_subtitle, 1);
		}
		if (null != target_url)
		{
			_os.write(target_url, 2);
		}
	}

	/**
	 * The read order matches the write order, tags 0, 1, 2, which keeps the two methods easy to
	 * check against each other.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.share_title = _is.readString(0, false);
		this.share_subtitle = _is.readString(1, false);
		this.target_url = _is.readString(2, false);
	}

}
