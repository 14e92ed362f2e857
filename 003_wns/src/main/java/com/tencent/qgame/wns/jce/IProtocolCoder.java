/*
 * Contract for encoding a request into a UniPacket and decoding a response into a given class;
 * encodeReqMsg returns false when a request cannot be encoded.
 */
package com.tencent.qgame.wns.jce;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.qgame.wns.FromServiceMsg;
import com.tencent.qgame.wns.ToServiceMsg;

public interface IProtocolCoder {

    boolean encodeReqMsg(ToServiceMsg req, UniPacket pack);

    Object decodeRespMsg(FromServiceMsg msg, TafUniPacket pack, Class responseCls);

    /**
     * 设置命名空间
     * */
    String [] getCmdHeaderPrefix();

}
