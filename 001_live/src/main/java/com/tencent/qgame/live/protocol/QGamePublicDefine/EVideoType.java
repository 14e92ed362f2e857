/*
 * Maps video type codes to singleton objects carrying the int value and the constant name. Each
 * constructor registers its object in values at a fixed index. The convert overloads find an entry
 * by code or by name, while value() and toString() give them back.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EVideoType implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static EVideoType[] values = new EVideoType[10];
  private String name = new String();
  private int value;
  public static final int _EM_VIDEO_TYPE_DEFAULT = 0;
  public static final EVideoType EM_VIDEO_TYPE_DEFAULT = new EVideoType(0, 0, "EM_VIDEO_TYPE_DEFAULT");
  public static final int _EM_VIDEO_TYPE_LIVE = 1;
  public static final EVideoType EM_VIDEO_TYPE_LIVE = new EVideoType(1, 1, "EM_VIDEO_TYPE_LIVE");
  public static final int _EM_VIDEO_TYPE_RACE = 2;
  public static final EVideoType EM_VIDEO_TYPE_RACE = new EVideoType(2, 2, "EM_VIDEO_TYPE_RACE");
  public static final int _EM_VIDEO_TYPE_RECORD = 3;
  public static final EVideoType EM_VIDEO_TYPE_RECORD = new EVideoType(3, 3, "EM_VIDEO_TYPE_RECORD");
  public static final int _EM_VIDEO_TYPE_AD = 4;
  public static final EVideoType EM_VIDEO_TYPE_AD = new EVideoType(4, 4, "EM_VIDEO_TYPE_AD");
  public static final int _EM_VIDEO_TYPE_RACE_QGC = 5;
  public static final EVideoType EM_VIDEO_TYPE_RACE_QGC = new EVideoType(5, 5, "EM_VIDEO_TYPE_RACE_QGC");
  public static final int _EM_VIDEO_TYPE_RACE_REGULAR = 6;
  public static final EVideoType EM_VIDEO_TYPE_RACE_REGULAR = new EVideoType(6, 6, "EM_VIDEO_TYPE_RACE_REGULAR");
  public static final int _EM_VIDEO_TYPE_OFFLINE_LIVE = 7;
  public static final EVideoType EM_VIDEO_TYPE_OFFLINE_LIVE = new EVideoType(7, 7, "EM_VIDEO_TYPE_OFFLINE_LIVE");
  public static final int _EM_VIDEO_TYPE_END = 100;
  /**
   * From here index and code part ways: END is slot 8 with code 100, and LIVE_FORBID is slot 9
   * with code 101, so codes 8 to 99 match nothing.
   */
  public static final EVideoType EM_VIDEO_TYPE_END = new EVideoType(8, 100, "EM_VIDEO_TYPE_END");
  public static final int _EM_VIDEO_TYPE_LIVE_FORBID = 101;
  public static final EVideoType EM_VIDEO_TYPE_LIVE_FORBID = new EVideoType(9, 101, "EM_VIDEO_TYPE_LIVE_FORBID");

  /**
   * Private constructor; index must fall in 0..9, the size of values, or class initialization
   * fails.
   */
  private EVideoType(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * Scans by code, not by index, so convert(101) returns EM_VIDEO_TYPE_LIVE_FORBID only on
   * reaching the last slot.
   */
  public static EVideoType convert(int val)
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
   * Exact name match; anything else, including null, returns null.
   */
  public static EVideoType convert(String val)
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
