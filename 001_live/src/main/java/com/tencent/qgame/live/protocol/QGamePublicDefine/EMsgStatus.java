/*
 * Models message status codes as singleton objects with an int value and a name. Constructors fill
 * the values array by index, and convert walks it to recover an object from a wire code or from
 * its name.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class EMsgStatus implements Serializable
{
  // Declared before the constants so that their constructors can register into it.
  private static EMsgStatus[] values = new EMsgStatus[6];
  private String name = new String();
  private int value;
  public static final int _EM_MSG_STATUS_UNREAD = 0;
  public static final EMsgStatus EM_MSG_STATUS_UNREAD = new EMsgStatus(0, 0, "EM_MSG_STATUS_UNREAD");
  public static final int _EM_MSG_STATUS_HAVE_READ = 1;
  public static final EMsgStatus EM_MSG_STATUS_HAVE_READ = new EMsgStatus(1, 1, "EM_MSG_STATUS_HAVE_READ");
  public static final int _EM_MSG_STATUS_OPT_YES = 2;
  public static final EMsgStatus EM_MSG_STATUS_OPT_YES = new EMsgStatus(2, 2, "EM_MSG_STATUS_OPT_YES");
  public static final int _EM_MSG_STATUS_OPT_NO = 3;
  public static final EMsgStatus EM_MSG_STATUS_OPT_NO = new EMsgStatus(3, 3, "EM_MSG_STATUS_OPT_NO");
  public static final int _EM_MSG_STATUS_OPT_DISABLED = 4;
  public static final EMsgStatus EM_MSG_STATUS_OPT_DISABLED = new EMsgStatus(4, 4, "EM_MSG_STATUS_OPT_DISABLED");
  public static final int _EM_MSG_STATUS_DELETE = 1000;
  /**
   * Slot 5 holds code 1000, so codes 5 to 999 have no status and convert returns null for them.
   */
  public static final EMsgStatus EM_MSG_STATUS_DELETE = new EMsgStatus(5, 1000, "EM_MSG_STATUS_DELETE");

  private EMsgStatus(int index, int val, String s)
  {
    this.name = s;
    this.value = val;
    values[index] = this;
  }

  /**
   * Compares each slot's code rather than indexing, which is what makes the gap before 1000 work:
   * convert(1000) finds slot 5.
   */
  public static EMsgStatus convert(int val)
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
   * Null or an unknown name returns null, as equals never matches.
   */
  public static EMsgStatus convert(String val)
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
