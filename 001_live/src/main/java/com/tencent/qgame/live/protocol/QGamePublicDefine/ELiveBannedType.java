/*
 * Declares the two live ban type codes, 1 and 2, as plain int constants.
 */
package com.tencent.qgame.live.protocol.QGamePublicDefine;

import java.io.Serializable;

public final class ELiveBannedType implements Serializable
{
  public static final int _EM_LIVE_BANNED_TYPE_ROOM = 1;
  public static final int _EM_LIVE_BANNED_TYPE_TIME = 2;
}
