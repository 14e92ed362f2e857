/*
 * Default JCE coder: encodes a request by splitting its "module.method" command into servant and
 * function names and storing the body under "req_data", and decodes a response buffer as UTF-8,
 * forwards a Long "svr_time" to WnsManager and its listener, then reads "rsp_data" into a fresh
 * instance of the response class.
 */
package com.tencent.qgame.wns.jce;

import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.component.utils.GLog;
import com.tencent.component.utils.Preconditions;
import com.tencent.qgame.wns.FromServiceMsg;
import com.tencent.qgame.wns.ToServiceMsg;
import com.tencent.qgame.wns.WnsManager;

public class DefaultProtocolCoder implements IProtocolCoder {

    public static final String TAG = "DefaultProtocolCoder";
    /**
     * Single wildcard prefix returned by getCmdHeaderPrefix(); the same static array is shared by
     * every instance.
     */
    private static String []cmdPrefix = new String []{
            "*"
    };

    public DefaultProtocolCoder() {
    }

    @Override
    public boolean encodeReqMsg(ToServiceMsg req,UniPacket pack) {
        String requestCmd = req.getServiceCmd();
        // 验证包名格式
        Preconditions.checkArgument(!TextUtils.isEmpty(requestCmd), "request packet pushCmd is null");
        String []cmdList = requestCmd.split("\\.");
        // Exactly two parts are required: "user.getInfo" sets servant "user" and function
        // "getInfo"; "a.b.c" or "abc" returns false and leaves the packet unnamed.
        if(cmdList.length == 2){
            String moduleName = cmdList[0];
            String methodName = cmdList[1];
            pack.setServantName(moduleName);
            pack.setFuncName(methodName);
        }else{
            return false;
        }

        Object objRequsetData = req.getRequestPacket();
        // A null body is only logged; the packet is still named and true is returned, just without
        // "req_data".
        if (null != objRequsetData) {
            pack.put("req_data", objRequsetData);
        } else {
            GLog.d(TAG,"request packet is null,pushCmd="+requestCmd);
        }
        return true;
    }

    @Override
    public Object decodeRespMsg(FromServiceMsg  msg, TafUniPacket pack,Class responseCls) {
        Object result = null;
        try {
            pack.setEncodeName("utf-8");
            pack.decode(msg.getResponseBuffer());
            Object serverTime = pack.get("svr_time");
            // Server time is forwarded only when it is a Long and wnsEventListener is non-null;
            // otherwise it is ignored.
            if(Long.class.isInstance(serverTime)){
                if(null != WnsManager.getInstance().wnsEventListener){
                    WnsManager.getInstance().decodeRespMsgTime(serverTime);
                    WnsManager.getInstance().wnsEventListener.decodeRespMsgTime(serverTime);
                }
            }
            // responseCls needs an accessible no-argument constructor; any failure here or in
            // decoding is logged and yields null.
            result = pack.getByClass("rsp_data", responseCls.newInstance());
        } catch (Exception e) {
            GLog.d(TAG,"decodeRespMsg exception and msg="+e.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public String[] getCmdHeaderPrefix() {
        return cmdPrefix;
    }
}
