/*
 * Request that starts a live broadcast, carrying stream identifiers and URLs, title text, a game
 * id, video settings, terminal details and a type. writeTo sends fourteen fields under JCE tags 0
 * to 13 in ascending order. Each string is skipped when null, and each int is written even when
 * zero. readFrom mirrors writeTo tag for tag, and every tag is optional, so an older or newer peer
 * that leaves out a tag does not break decoding.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveStartReq extends JceStruct
{
	public String pid = "";
	public String sid = "";
	public String push_url = "";
	public String play_url = "";
	public String title = "";
	public String desciption = "";
	public String game_id = "";
	public int resolution = 0;
	public int code_rate = 0;
	public int terminal_type = 0;
	public int height = 0;
	public int width = 0;
	public String terminal_trans_buff = "";
	public int type = 0;

	public SLiveStartReq()
	{
	}

	public SLiveStartReq(String pid, String sid, String push_url, String play_url, String title, String desciption, String game_id, int resolution, int code_rate, int terminal_type, int height, int width, String terminal_trans_buff, int type)
	{
		this.pid = pid;
		this.sid = sid;
		this.push_url = push_url;
		this.play_url = play_url;
		this.title = title;
		this.desciption = desciption;
		this.game_id = game_id;
		this.resolution = resolution;
		this.code_rate = code_rate;
		this.terminal_type = terminal_type;
		this.height = height;
		this.width = width;
		this.terminal_trans_buff = terminal_trans_buff;
		this.type = type;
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
		if (null != title)
		{
			_os.write(title, 4);
		}
		if (null != desciption)
		{
			_os.write(desciption, 5);
		}
		if (null != game_id)
		{
			_os.write(game_id, 6);
		}
		// Tags 7 to 11 are plain ints with no null check, so unset values go out as 0 and the
		// receiver cannot tell them from an explicit 0.
		_os.write(resolution, 7);
		_os.write(code_rate, 8);
		_os.write(terminal_type, 9);
		_os.write(height, 10);
		_os.write(width, 11);
		// This string sits between two ints because its place comes from its tag number, 12, not
		// from its type; reordering the writes must keep the tags unchanged.
		if (null != terminal_trans_buff)
		{
			_os.write(terminal_trans_buff, 12);
		}
		_os.write(type, 13);
	}

	public void readFrom(JceInputStream _is)
	{
		// A tag missing from the input leaves the matching int at its current value, because that
		// value is passed in as the default.
		this.pid = _is.readString(0, false);
		this.sid = _is.readString(1, false);
		this.push_url = _is.readString(2, false);
		this.play_url = _is.readString(3, false);
		this.title = _is.readString(4, false);
		this.desciption = _is.readString(5, false);
		this.game_id = _is.readString(6, false);
		this.resolution = _is.read(resolution, 7, false);
		this.code_rate = _is.read(code_rate, 8, false);
		this.terminal_type = _is.read(terminal_type, 9, false);
		this.height = _is.read(height, 10, false);
		this.width = _is.read(width, 11, false);
		this.terminal_trans_buff = _is.readString(12, false);
		this.type = _is.read(type, 13, false);
	}

}
