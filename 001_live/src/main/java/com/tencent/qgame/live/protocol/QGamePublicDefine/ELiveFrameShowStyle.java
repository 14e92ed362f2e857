/*
 * Represents live frame show styles as objects holding an int code and a name, with a plain int
 * constant beside each. Each constructor call registers its object in values at the given index,
 * which equals its code from 0 to 5. convert maps a code or name back by scanning that array.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELiveFrameShowStyle implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static ELiveFrameShowStyle[] values = new ELiveFrameShowStyle[6];
  private String name = new String();
  private int value;
  public static final int _EM_SHOW_STYLE_BANNER = 0;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_BANNER = new ELiveFrameShowStyle(0, 0, "EM_SHOW_STYLE_BANNER");
  public static final int _EM_SHOW_STYLE_4_BLOCK = 1;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_4_BLOCK = new ELiveFrameShowStyle(1, 1, "EM_SHOW_STYLE_4_BLOCK");
  public static final int _EM_SHOW_STYLE_1_BLOCK = 2;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_1_BLOCK = new ELiveFrameShowStyle(2, 2, "EM_SHOW_STYLE_1_BLOCK");
  public static final int _EM_SHOW_STYLE_PROFILE = 3;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_PROFILE = new ELiveFrameShowStyle(3, 3, "EM_SHOW_STYLE_PROFILE");
  public static final int _EM_SHOW_STYLE_LINE = 4;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_LINE = new ELiveFrameShowStyle(4, 4, "EM_SHOW_STYLE_LINE");
  public static final int _EM_SHOW_STYLE_FEED = 5;
  public static final ELiveFrameShowStyle EM_SHOW_STYLE_FEED = new ELiveFrameShowStyle(5, 5, "EM_SHOW_STYLE_FEED");

  /**
   * Index picks the slot in the six-entry values array; a repeated index would replace the earlier
   * constant and leave a slot null.
   */
  private ELiveFrameShowStyle(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * E.g. convert(2) returns EM_SHOW_STYLE_1_BLOCK, while convert(6) scans all six slots and
   * returns null.
   */
  public static ELiveFrameShowStyle convert(int val)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].value() == val)
        return values[i];
    }
    assert false;
    return null;
  }

  /**
   * The name match is exact and case-sensitive.
   */
  public static ELiveFrameShowStyle convert(String val)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].toString().equals(val))
        return values[i];
    }
    assert false;
    return null;
  }

  public int value()
  {
    return this.value;
  }

  public String toString()
  {
    return this.name;
  }
}
