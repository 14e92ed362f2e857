/*
 * Maps barrage type codes to singleton objects that carry both the int code and the constant's
 * name. Each constant's constructor stores itself in the static values array at its index. The two
 * convert methods scan that array to turn a wire int or a name back into the object, and value()
 * and toString() go the other way.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EBarrageType implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static EBarrageType[] values = new EBarrageType[11];
  private String name = new String();
  private int value;
  public static final int _EM_BARRAGE_TYPE_NORMAL = 0;
  public static final EBarrageType EM_BARRAGE_TYPE_NORMAL = new EBarrageType(0, 0, "EM_BARRAGE_TYPE_NORMAL");
  public static final int _EM_BARRAGE_TYPE_SYSTEM = 1;
  public static final EBarrageType EM_BARRAGE_TYPE_SYSTEM = new EBarrageType(1, 1, "EM_BARRAGE_TYPE_SYSTEM");
  public static final int _EM_BARRAGE_TYPE_ANCHOR = 2;
  public static final EBarrageType EM_BARRAGE_TYPE_ANCHOR = new EBarrageType(2, 2, "EM_BARRAGE_TYPE_ANCHOR");
  public static final int _EM_BARRAGE_TYPE_ROOM_MANAGER = 3;
  public static final EBarrageType EM_BARRAGE_TYPE_ROOM_MANAGER = new EBarrageType(3, 3, "EM_BARRAGE_TYPE_ROOM_MANAGER");
  public static final int _EM_BARRAGE_TYPE_LIVE_MANAGER = 4;
  public static final EBarrageType EM_BARRAGE_TYPE_LIVE_MANAGER = new EBarrageType(4, 4, "EM_BARRAGE_TYPE_LIVE_MANAGER");
  public static final int _EM_BARRAGE_TYPE_SUPER_MANAGER = 5;
  public static final EBarrageType EM_BARRAGE_TYPE_SUPER_MANAGER = new EBarrageType(5, 5, "EM_BARRAGE_TYPE_SUPER_MANAGER");
  public static final int _EM_BARRAGE_TYPE_EDIT = 6;
  public static final EBarrageType EM_BARRAGE_TYPE_EDIT = new EBarrageType(6, 6, "EM_BARRAGE_TYPE_EDIT");
  public static final int _EM_BARRAGE_TYPE_GIFT = 7;
  public static final EBarrageType EM_BARRAGE_TYPE_GIFT = new EBarrageType(7, 7, "EM_BARRAGE_TYPE_GIFT");
  public static final int _EM_BARRAGE_TYPE_WELCOME = 8;
  public static final EBarrageType EM_BARRAGE_TYPE_WELCOME = new EBarrageType(8, 8, "EM_BARRAGE_TYPE_WELCOME");
  public static final int _EM_BARRAGE_TYPE_VIP = 20;
  /**
   * Array index and code differ from here on: VIP sits at slot 9 but has code 20, and
   * LOGIN_VISITOR sits at slot 10 with code 21, so a code can't be used to index values.
   */
  public static final EBarrageType EM_BARRAGE_TYPE_VIP = new EBarrageType(9, 20, "EM_BARRAGE_TYPE_VIP");
  public static final int _EM_BARRAGE_TYPE_LOGIN_VISITOR = 21;
  public static final EBarrageType EM_BARRAGE_TYPE_LOGIN_VISITOR = new EBarrageType(10, 21, "EM_BARRAGE_TYPE_LOGIN_VISITOR");

  /**
   * Private, so the eleven constants are the only instances; index must lie in 0..10 and be
   * unique, or an earlier entry is overwritten.
   */
  private EBarrageType(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * Linear scan over all eleven slots. An unknown code such as 9 returns null, and the assert only
   * stops it when assertions are enabled.
   */
  public static EBarrageType convert(int val)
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
   * Matches the exact, case-sensitive constant name, so "em_barrage_type_vip" or null gives null.
   */
  public static EBarrageType convert(String val)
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
