/*
 * Represents user source types as objects that pair an int code with a name, next to an int
 * constant for each. Creating each of the six constants stores it in values at its index, which
 * equals its code from 0 to 5. convert then finds an object by code or by name with a linear scan.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EUserFromType implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static EUserFromType[] values = new EUserFromType[6];
  private String name = new String();
  private int value;
  public static final int _EM_USER_FROM_TYPE_APP = 0;
  public static final EUserFromType EM_USER_FROM_TYPE_APP = new EUserFromType(0, 0, "EM_USER_FROM_TYPE_APP");
  public static final int _EM_USER_FROM_TYPE_H5 = 1;
  public static final EUserFromType EM_USER_FROM_TYPE_H5 = new EUserFromType(1, 1, "EM_USER_FROM_TYPE_H5");
  public static final int _EM_USER_FROM_TYPE_WEB = 2;
  public static final EUserFromType EM_USER_FROM_TYPE_WEB = new EUserFromType(2, 2, "EM_USER_FROM_TYPE_WEB");
  public static final int _EM_USER_FROM_TYPE_WXOA = 3;
  public static final EUserFromType EM_USER_FROM_TYPE_WXOA = new EUserFromType(3, 3, "EM_USER_FROM_TYPE_WXOA");
  public static final int _EM_USER_FROM_TYPE_DJZS = 4;
  public static final EUserFromType EM_USER_FROM_TYPE_DJZS = new EUserFromType(4, 4, "EM_USER_FROM_TYPE_DJZS");
  public static final int _EM_USER_FROM_TYPE_GC = 5;
  public static final EUserFromType EM_USER_FROM_TYPE_GC = new EUserFromType(5, 5, "EM_USER_FROM_TYPE_GC");

  /**
   * Every slot must be set, since both convert methods dereference each entry in turn.
   */
  private EUserFromType(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * Unknown codes, e.g. -1 or 6, give null, unless assertions are on, in which case AssertionError
   * is thrown.
   */
  public static EUserFromType convert(int val)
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
   * Accepts only the full names returned by toString, such as "EM_USER_FROM_TYPE_WEB".
   */
  public static EUserFromType convert(String val)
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
