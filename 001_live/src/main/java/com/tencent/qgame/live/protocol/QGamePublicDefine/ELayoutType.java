/*
 * Represents layout types as singleton objects pairing an int code with its name. Constructing
 * each constant registers it in the values array at its index, which here always equals its code
 * from 0 to 8. convert looks an object up by code or by name, and value() or toString() return
 * them.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELayoutType implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static ELayoutType[] values = new ELayoutType[9];
  private String name = new String();
  private int value;
  public static final int _EM_LAYOUT_TYPE_DEFAULT = 0;
  public static final ELayoutType EM_LAYOUT_TYPE_DEFAULT = new ELayoutType(0, 0, "EM_LAYOUT_TYPE_DEFAULT");
  public static final int _EM_LAYOUT_TYPE_BANNER = 1;
  public static final ELayoutType EM_LAYOUT_TYPE_BANNER = new ELayoutType(1, 1, "EM_LAYOUT_TYPE_BANNER");
  public static final int _EM_LAYOUT_TYPE_ANCHOR = 2;
  public static final ELayoutType EM_LAYOUT_TYPE_ANCHOR = new ELayoutType(2, 2, "EM_LAYOUT_TYPE_ANCHOR");
  public static final int _EM_LAYOUT_TYPE_GAME = 3;
  public static final ELayoutType EM_LAYOUT_TYPE_GAME = new ELayoutType(3, 3, "EM_LAYOUT_TYPE_GAME");
  public static final int _EM_LAYOUT_TYPE_HOT = 4;
  public static final ELayoutType EM_LAYOUT_TYPE_HOT = new ELayoutType(4, 4, "EM_LAYOUT_TYPE_HOT");
  public static final int _EM_LAYOUT_TYPE_NEW = 5;
  public static final ELayoutType EM_LAYOUT_TYPE_NEW = new ELayoutType(5, 5, "EM_LAYOUT_TYPE_NEW");
  public static final int _EM_LAYOUT_TYPE_RECOMMEND = 6;
  public static final ELayoutType EM_LAYOUT_TYPE_RECOMMEND = new ELayoutType(6, 6, "EM_LAYOUT_TYPE_RECOMMEND");
  public static final int _EM_LAYOUT_TYPE_RACE = 7;
  public static final ELayoutType EM_LAYOUT_TYPE_RACE = new ELayoutType(7, 7, "EM_LAYOUT_TYPE_RACE");
  public static final int _EM_LAYOUT_TYPE_FEED = 8;
  public static final ELayoutType EM_LAYOUT_TYPE_FEED = new ELayoutType(8, 8, "EM_LAYOUT_TYPE_FEED");

  /**
   * Adding a constant needs a larger values array, since a tenth index would throw
   * ArrayIndexOutOfBoundsException during class initialization.
   */
  private ELayoutType(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * Returns the first object whose code equals val; codes outside 0..8 fall through to null once
   * the assert is skipped.
   */
  public static ELayoutType convert(int val)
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
   * Compares against the full constant name, e.g. "EM_LAYOUT_TYPE_HOT" yields EM_LAYOUT_TYPE_HOT
   * while "HOT" yields null.
   */
  public static ELayoutType convert(String val)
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
