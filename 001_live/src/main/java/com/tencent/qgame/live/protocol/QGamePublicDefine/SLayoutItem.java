/*
 * Holds one layout entry as a JCE struct: name, layout id, type, style, a result code with error
 * text, and an opaque byte payload. readFrom fills the fields from tags 0 to 3 and 10 to 12, and
 * writeTo emits the same tags, so the two must change together.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLayoutItem extends JceStruct
{
  // Type prototype for reading tag 11.
  static byte[] cache_data;
  public String errmsg = "";
  public byte[] data = null;
  public int style = 0;
  public int code = 0;
  public String layout_id = "";
  public String name = "";
  public int type = 0;

  public SLayoutItem()
  {
  }

  public SLayoutItem(String name, String layout_id, int type, int style, int code, byte[] data, String errmsg)
  {
    this.name = name;
    this.layout_id = layout_id;
    this.type = type;
    this.style = style;
    this.code = code;
    this.data = data;
    this.errmsg = errmsg;
  }

  public void readFrom(JceInputStream inputStream)
  {
    this.name = inputStream.readString(0, false);
    this.layout_id = inputStream.readString(1, false);
    this.type = inputStream.read(this.type, 2, false);
    this.style = inputStream.read(this.style, 3, false);
    this.code = inputStream.read(this.code, 10, false);
    // cache_data only tells the stream to decode tag 11 as a byte array.
    this.data = ((byte[])inputStream.read(cache_data, 11, false));
    this.errmsg = inputStream.readString(12, false);
  }

  /**
   * Null references are skipped so their tags are absent, while the three ints are always written,
   * zero included.
   */
  public void writeTo(JceOutputStream outputStream)
  {
    if (null != this.name)
      outputStream.write(this.name, 0);
    if (null != this.layout_id)
      outputStream.write(this.layout_id, 1);
    outputStream.write(this.type, 2);
    outputStream.write(this.style, 3);
    outputStream.write(this.code, 10);
    if (null != this.data)
      outputStream.write(this.data, 11);
    if (null != this.errmsg)
      outputStream.write(this.errmsg, 12);
  }

  static
  {
    cache_data = (byte[])new byte[1];
    cache_data[0] = 0;
  }
}
