/*
 * Request carrying a list of report strings under JCE tag 0. The list is written only when it is
 * non-null and is read back as optional through a shared prototype list.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SReportReq extends JceStruct
{
	public ArrayList<String> report = null;

	public SReportReq()
	{
	}

	public SReportReq(ArrayList<String> report)
	{
		this.report = report;
	}

	public void writeTo(JceOutputStream _os)
	{
		if (null != report)
		{
			_os.write(report, 0);
		}
	}

	/**
	 * The JCE reader uses the first element of this prototype to learn the element type. The empty
	 * string added below tells it that entries decode as String.
	 */
	static ArrayList<String> cache_report = new ArrayList<String>();
	static
	{
		String _item = "";
		cache_report.add(_item);
	}
	public void readFrom(JceInputStream _is)
	{
		this.report = (ArrayList<String>) _is.read(cache_report, 0, false);
	}

}
