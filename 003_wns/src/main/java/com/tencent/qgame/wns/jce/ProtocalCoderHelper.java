package com.tencent.qgame.wns.jce;

import com.qq.jce.wup.TafUniPacket;

/**
 * 协议包组包解包
 */

public class  ProtocalCoderHelper {

    /**
     * 通用解码
     * @param wupBuffer 待解码的二进制数据
     * @param wupKeyName 解码关键字
     * @param decodeObj 解码的Bean对象
     * @param packet 用于解码的协议包
     * @return 解码后的Bean对象，解码失败返回null
     */
    public static Object decodePacket(byte[] wupBuffer, String wupKeyName, Object decodeObj, TafUniPacket packet) {
        // Every exception is swallowed, so null is the only failure signal. The packet is mutated
        // by decoding, so one packet per call.
        Object result = null;
        try {
            packet.setEncodeName("utf-8");
            packet.decode(wupBuffer);
            result = packet.getByClass(wupKeyName, decodeObj);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        return result;
    }
}
