/*
 * Describes a user and converts to and from JCE tags 0 to 6. The three strings come first and are
 * skipped when null. They are followed by a role, a uid, a uin and a verify role, which are always
 * written. readFrom reads the same tags back as optional, so the fields must keep their tag
 * numbers for any peer to decode them.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUserInfo extends JceStruct
{
	public String channel_id = "";  //频道id
	public String header = "";
	public String nick_name = "";
	public int role = 0;
	public long uid = 0;
	public long uin = 0;
	public int verify_role = 0;  //认证信息字段

	public SUserInfo()
	{
	}

	public SUserInfo(String channel_id, String header, String nick_name, int role, long uid, long uin, int verify_role)
	{
		this.channel_id = channel_id;
		this.header = header;
		this.nick_name = nick_name;
		this.role = role;
		this.uid = uid;
		this.uin = uin;
		this.verify_role = verify_role;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != channel_id)
		{
			_os.write(channel_id, 0);
		}
		if (null != header)
		{
			_os.write(header, 1);
		}
		if (null != nick_name)
		{
			_os.write(nick_name, 2);
		}
		// The numeric fields have no null state, so a default 0 is still sent under each of tags 3
		// to 6.
		_os.write(role, 3);
		_os.write(uid, 4);
		_os.write(uin, 5);
		_os.write(verify_role, 6);
	}

	public void readFrom(JceInputStream _is)
	{
		this.channel_id = _is.readString(0, false);
		this.header = _is.readString(1, false);
		this.nick_name = _is.readString(2, false);
		this.role = _is.read(role, 3, false);
		this.uid = _is.read(uid, 4, false);
		this.uin = _is.read(uin, 5, false);
		this.verify_role = _is.read(verify_role, 6, false);
	}

}
