/*
 * Process-wide singleton that turns raw WNS push payloads into typed messages and routes them.
 * dispatchPushMessage() posts the work to ThreadManager; for each payload getMessage() parses the
 * JSON and picks PushMsg or PushCommand by its "type" field, and the result goes to the message or
 * command decoder, whose dispatcher lists are managed through the add and remove methods here.
 */
package com.tencent.qgame.wns.push;

import android.text.TextUtils;

import com.tencent.component.utils.GLog;
import com.tencent.component.utils.Preconditions;
import com.tencent.component.utils.thread.ThreadManager;
import com.tencent.wns.client.data.PushData;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private static final String TAG = "PushMessageManager";

    private static PushManager mInstance;

    private PushMessageDecoder mPushMessageDecoder;
    private PushCommandDecoder mPushCommandDecoder;

    public static PushManager getInstance() {
        // Double-checked creation: the unlocked check avoids locking once the instance exists, and
        // the locked recheck stops two threads from both constructing one.
        if (mInstance == null) {
            synchronized (PushManager.class) {
                if (mInstance == null) {
                    mInstance = new PushManager();
                }
            }
        }
        return mInstance;
    }

    PushManager() {
        mPushMessageDecoder = new PushMessageDecoder();
        mPushCommandDecoder = new PushCommandDecoder();
    }

    /**
     * 上报给业务层代码
     *
     * @param pushDatas
     */
    public void dispatchPushMessage(final PushData[] pushDatas) {
        Preconditions.checkNotNull(pushDatas);
        // Parsing and dispatch happen inside the posted Runnable rather than directly in this
        // call.
        ThreadManager.postImmediately(new Runnable() {
            @Override
            public void run() {
                for (PushData pushData : pushDatas) {
                    GLog.i(TAG, "push data = " + pushData);
                    IPushMessage msg = getMessage(pushData);
                    // A null result from getMessage() (empty data, bad JSON or unknown type)
                    // matches neither instanceof and is skipped.
                    if (msg instanceof PushMsg) {
                        mPushMessageDecoder.dispatchDecodeMsg((PushMsg) msg);
                    } else if (msg instanceof PushCommand) {
                        mPushCommandDecoder.dispatchDecodeCommand((PushCommand) msg);
                    }
                }
            }
        }, null, false);
    }

    public static IPushMessage getMessage(PushData pushData) {
        // Bytes are decoded with the platform default charset, which on Android is UTF-8.
        String pushStr = new String(pushData.getData());
        IPushMessage msg = null;
        if (!TextUtils.isEmpty(pushStr)) {
            try {
                JSONObject json = new JSONObject(pushStr);
                int type = json.getInt("type");//0-push msg;1-push cmd
                // Type 0 keeps the whole JSON string for dispatchers to parse; type 1 needs msgid,
                // cmd, content and uid, and any missing key throws JSONException so the payload
                // yields null, as does any other type.
                if (type == IPushMessage.TYPE_MESSAGE) {

                    PushMsg pushMsg = new PushMsg();
                    pushMsg.type = IPushMessage.TYPE_MESSAGE;
                    pushMsg.pushStr = pushStr;
                    msg = pushMsg;

                } else if (type == IPushMessage.TYPE_CMD) {
                    PushCommand pushCommand = new PushCommand();
                    pushCommand.msgId = json.getString("msgid");
                    pushCommand.pushCmd = json.getString("cmd");
                    pushCommand.content = json.getString("content");
                    pushCommand.uid = json.getLong("uid");
                    msg = pushCommand;
                }
            } catch (JSONException e) {
                GLog.e(TAG, "parse json error:" + e.getMessage());
            }
        }
        return msg;
    }

    public void addCommandDispatcher(IPushDispatcher<PushCommand> dispatch) {
        mPushCommandDecoder.addDispatcher(dispatch);
    }

    public void addMessageDispatcher(IPushDispatcher<PushMsg> dispatch) {
        mPushMessageDecoder.addDispatcher(dispatch);
    }

    public void removeCommandDispatcher(IPushDispatcher<PushCommand> dispatch) {
        mPushCommandDecoder.removeDispatcher(dispatch);
    }

    public void removeMessageDispatcher(IPushDispatcher<PushMsg> dispatch) {
        mPushMessageDecoder.removeDispatcher(dispatch);
    }
}
