/*
 * Sends requests through the WNS service in two ways. sendWnsRequest encodes a ToServiceMsg into a
 * UniPacket with a coder chosen by the command prefix, adds session and app info from WnsManager's
 * IAppData, sends it, decodes the reply into a FromServiceMsg and reports the outcome to
 * WnsManager's listeners through a WnsReportParams. sendHttpRequest wraps a WNS asynchronous HTTP
 * request. Both return Observables that do the sending on subscription. The client is a lazily
 * created singleton sharing one static WnsService and one static request counter.
 */
package com.tencent.qgame.wns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.tencent.component.utils.GLog;
import com.tencent.component.utils.Preconditions;
import com.tencent.qgame.wns.exception.WnsBusinessException;
import com.tencent.qgame.wns.exception.WnsException;
import com.tencent.qgame.wns.exception.WnsHttpException;
import com.tencent.qgame.wns.jce.DefaultProtocolCoder;
import com.tencent.qgame.wns.jce.IProtocolCoder;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.qgame.wns.listener.IErrorEvent;
import com.tencent.qgame.wns.listener.IWnsEvent;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAsyncHttpRequest;
import com.tencent.wns.client.inte.WnsAsyncHttpResponse;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public class WnsClient {
    public static final String TAG = "WnsClient";
    public static final String CMD_WNS_REQUEST = "egame_dev.bin";
    /**
     * Obtained once in the static initializer from WnsClientFactory and shared by every request
     * this class sends.
     */
    private static final WnsService wns;
    /**
     * Used by lookupCoder for any command whose prefix has no entry in coderMap.
     */
    private IProtocolCoder defaultCoder;
    /**
     * Becomes the request id of each encoded UniPacket; getEncodedReqMsg reads it and then
     * increments it.
     */
    public static volatile int seq;
    /**
     * Maps a command prefix, the text before the first '.', to its coder; created by initCoders
     * and filled by addCoder.
     */
    private ConcurrentHashMap<String, IProtocolCoder> coderMap;
    /**
     * volatile so the unlocked test in lookupCoder sees the value written by initCoders on another
     * thread.
     */
    private volatile boolean isCoderInit;

    private WnsClient() {
        defaultCoder = new DefaultProtocolCoder();
        isCoderInit = false;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, with class
     * initialization doing the locking.
     */
    private static class SingletonHolder {
        private static final WnsClient INSTANCE = new WnsClient();
    }

    static {
        wns = WnsClientFactory.getThirdPartyWnsService();
        seq = 0;
    }

    public static WnsClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call replaces coderMap with a new empty map, dropping coders registered before.
     */
    public synchronized void initCoders() {
        coderMap = new ConcurrentHashMap<String, IProtocolCoder>();
        isCoderInit = true;
    }

    /**
     * Registers the coder under every prefix it reports; a later coder for the same prefix
     * replaces the earlier one. Adds nothing and returns false when the prefix array is null or
     * empty. coderMap must exist, so initCoders has to have run.
     */
    private boolean addCoder(IProtocolCoder coder) {
        String[] cmdHeads = coder.getCmdHeaderPrefix();
        if (cmdHeads == null || cmdHeads.length == 0)
            return false;

        for (int i = 0; i < cmdHeads.length; ++i) {
            coderMap.put(cmdHeads[i], coder);
        }

        return true;
    }

    /**
     * Picks the coder from the command prefix. Example: "abc.getList" has its first '.' at index
     * 3, so the head is "abc"; a head with no registered coder falls back to defaultCoder. A
     * command whose first '.' is at index 0 or 1, such as "a.x", returns null, and so does one
     * with no '.', since indexOf gives -1.
     */
    public IProtocolCoder lookupCoder(String cmd) {
        // Double-checked initialization: the unlocked test skips the lock once the map exists, and
        // the locked test keeps two threads from both creating it.
        if (!isCoderInit) {
            synchronized (this) {
                if (!isCoderInit)
                    initCoders();
            }
        }

        int index = cmd.indexOf('.');
        if (index <= 1)
            return null;

        String head = cmd.substring(0, index);

        IProtocolCoder coder = coderMap.get(head);

        if (coder == null) {
            coder = defaultCoder;
        }

        return coder;
    }

    /**
     * Returns null when the coder rejects the message; sendWnsRequest then reports
     * ERR_CODE_ENCODE_REQUEST_NULL.
     */
    private byte[] getEncodedReqMsg(ToServiceMsg requestMsg) {
        String requestCmd = requestMsg.getServiceCmd();
        Preconditions.checkNotNull(requestCmd, "ToServiceMsg pushCmd is empty");

        IProtocolCoder coder = lookupCoder(requestMsg.getServiceCmd());

        UniPacket client = new UniPacket(true);
        client.setEncodeName("utf-8");
        // Read before increment: the first request gets id 0, the next id 1.
        client.setRequestId(seq++);
        // The coder writes the payload into the packet and returns whether it could.
        boolean encodeSucess = coder.encodeReqMsg(requestMsg, client);
        if (encodeSucess) {
            // Both entries are added only while an IAppData listener is registered; without one
            // the packet goes out with neither session nor app data.
            if (null != WnsManager.getInstance().appDataListener) {
                client.put("session_data", WnsManager.getInstance().appDataListener.getUidSession());
            }

            if (null != WnsManager.getInstance().appDataListener) {
                client.put("app_info", WnsManager.getInstance().appDataListener.getAppInfo(requestCmd));
            }

            // Serializes the packet, including the entries added above, into the bytes sent to the
            // service.
            return client.encode();
        } else {
            GLog.i(TAG, "getEncodedReqMsg fail, pushCmd = " + requestMsg.getServiceCmd());
            return null;
        }
    }

    /**
     * errorEvent.onServerRequest fires at this call, before any subscription, and the three
     * listeners are read from WnsManager now, so listeners set later do not apply to this request.
     * On subscription the outcomes are: one FromServiceMsg with data set followed by completion;
     * WnsBusinessException for a non-zero TAF result code; WnsException for a WNS transport
     * failure, a decoded object of the wrong type, or an encode failure. wnsEvent.onWnsSendEnd
     * receives the report after each of these outcomes.
     */
    public <T> Observable<FromServiceMsg<T>> sendWnsRequest(final ToServiceMsg requestMsg, final Class<T> responseClss) {
        final IAppData appData = WnsManager.getInstance().appDataListener;
        final IWnsEvent wnsEvent = WnsManager.getInstance().getWnsEventListener();
        final IErrorEvent errorEvent = WnsManager.getInstance().errorEventListener;
        // An IAppData must be registered with WnsManager; it supplies the WNS command name, the
        // session and the app info.
        Preconditions.checkNotNull(appData, "wns cmd is empty!");
        // Taken when the Observable is built, not when it is subscribed, so any wait before
        // subscription is counted in cost.
        final long startTime = SystemClock.elapsedRealtime();
        final String requestCmd = requestMsg.getServiceCmd();
        // One builder belongs to this Observable; a second subscription overwrites the fields the
        // first one set.
        final WnsReportParams.Builder wnsReportBuilder = WnsReportParams.newBuilder();
        wnsReportBuilder.setCmd(requestCmd);
        if (null != errorEvent) {
            errorEvent.onServerRequest(requestCmd);
        }
        return Observable.create(new Observable.OnSubscribe<FromServiceMsg<T>>() {
            @Override
            public void call(final Subscriber<? super FromServiceMsg<T>> subscriber) {
                byte[] requestBuffer = getEncodedReqMsg(requestMsg);
                if (requestBuffer != null) {
                    wnsReportBuilder.setRequestSize(requestBuffer.length);
                    // The wire command comes from appData.getWnsCmd; the ToServiceMsg command
                    // still chooses the coder and labels the report and the errors.
                    wns.sendRequest(appData.getWnsCmd(requestCmd), requestMsg.getTimeout(),
                            requestBuffer, new IWnsCallback.WnsTransferCallback() {
                                @Override
                                public void onTransferFinished(IWnsResult.IWnsTransferResult result) {
                                    // Milliseconds since the Observable was built, as both
                                    // readings use elapsedRealtime.
                                    long cost = SystemClock.elapsedRealtime() - startTime;
                                    int mainErrCode = result.getWnsCode();
                                    String resultMsg = "";
                                    wnsReportBuilder.setCost(cost);
                                    // A null buffer is reported as size 0.
                                    wnsReportBuilder.setResponseSize(result.getBusiBuffer() == null ? 0 : result.getBusiBuffer().length);
                                    // A WNS code of 0 means the transfer worked; the business
                                    // result is then read from the TAF packet below.
                                    if (mainErrCode == 0) {
                                        FromServiceMsg<T> fromServiceMsg = FromServiceMsg.newBuilder().setCmd(requestCmd).setResponseBuffer(result.getBusiBuffer()).setResponseTime(cost)
                                                .setExtraIntent(requestMsg.getReqExtraIntent()).build();
                                        // Decoding repeats the prefix lookup used for encoding, so
                                        // request and response go through the same coder.
                                        IProtocolCoder coder = lookupCoder(fromServiceMsg.getServiceCmd());
                                        TafUniPacket client = new TafUniPacket();
                                        // The coder fills client with the TAF result code and
                                        // description while decoding.
                                        T data = (T) coder.decodeRespMsg(fromServiceMsg, client, responseClss);
                                        int resultCode = client.getTafResultCode();
                                        resultMsg = client.getTafResultDesc();
                                        // A non-zero TAF code is reported as a logic failure with
                                        // the server's code, and the exception still carries
                                        // whatever data was decoded.
                                        if (resultCode != 0) {
                                            if (TextUtils.isEmpty(resultMsg)) resultMsg = "business logic error";
                                            wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, resultCode, resultMsg);
                                            subscriber.onError(new WnsBusinessException(resultCode, resultMsg, requestCmd, data));
                                            if (null != errorEvent) {
                                                errorEvent.onServerError(resultCode, requestCmd);
                                            }
                                        } else {
                                            // Also false when data is null, which becomes
                                            // ERR_RSPONSE_PACKAGE.
                                            if (responseClss.isInstance(data)) {
                                                fromServiceMsg.setData(data);
                                                wnsReportBuilder.setResult(WnsReportParams.WNS_RESULT_SUCCESS, resultCode, "");
                                                subscriber.onNext(fromServiceMsg);
                                                subscriber.onCompleted();
                                            } else {
                                                if (TextUtils.isEmpty(resultMsg)) resultMsg = "response package decode error";
                                                wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, WnsException.ERR_RSPONSE_PACKAGE, resultMsg);
                                                subscriber.onError(new WnsException(WnsException.ERR_RSPONSE_PACKAGE, resultMsg, requestCmd, data));
                                            }
                                        }

                                    } else {
                                        // Transport failure: the WNS code becomes the error code,
                                        // no data is attached, and errorEvent.onWnsError is told.
                                        resultMsg = "wns error";
                                        wnsReportBuilder.setResult(WnsReportParams.WNS_RESULT_FAIL, mainErrCode, resultMsg);
                                        subscriber.onError(new WnsException(mainErrCode, resultMsg, requestCmd, null));
                                        if (null != errorEvent) {
                                            errorEvent.onWnsError(mainErrCode, requestCmd);
                                        }
                                    }
                                    // Runs after the subscriber has been signaled in every branch
                                    // of this callback.
                                    if (null != wnsEvent) wnsEvent.onWnsSendEnd(wnsReportBuilder.build());
                                }
                            });
                } else {
                    // Encode failure gives ERR_CODE_ENCODE_REQUEST_NULL, and errorEvent is not notified here.
                    String errMsg = "encode request msg resultCode is empty";
                    wnsReportBuilder.setResult(WnsReportParams.WNS_LOGIC_FAILURE, WnsException.ERR_CODE_ENCODE_REQUEST_NULL, errMsg);
                    subscriber.onError(new WnsException(WnsException.ERR_CODE_ENCODE_REQUEST_NULL, errMsg, requestCmd, null));
                    if (null != wnsEvent) wnsEvent.onWnsSendEnd(wnsReportBuilder.build());
                }
            }
        });
    }

    /**
     * Each subscription builds and runs a new request. Error codes (WnsHttpException): ERR_CODE_EXCEPTION for other
     * exceptions, ERR_CODE_IOEXCEPTION for IOException, ERR_CODE_HTTPCODE_ERROR for any HTTP code
     * but 200, ERR_CODE_PARSE_CONTENT_ERROR for an unknown contentCharset.
     */
    public Observable<HttpResponseMsg> sendHttpRequest(final HttpRequestMsg httpRequestMsg) {
        return Observable.create(new Observable.OnSubscribe<HttpResponseMsg>() {
            @Override
            public void call(final Subscriber<? super HttpResponseMsg> subscriber) {
                try {
                    // The service takes 0 for GET and 1 for POST; any method other than "POST",
                    // including null, becomes GET.
                    int method = 0;
                    if (TextUtils.equals(httpRequestMsg.method, HttpRequestMsg.HTTP_METHOD_POST)) {
                        method = 1;
                    }
                    final WnsAsyncHttpRequest request = wns.createWnsAsyncHttpRequest(method, httpRequestMsg.url);
                    request.setTimeout(httpRequestMsg.timeout);
                    // Copies each header in the map's iteration order, which HashMap does not fix.
                    if (!httpRequestMsg.requestPropertys.isEmpty()) {
                        Iterator<Map.Entry<String, String>> iterator = httpRequestMsg.requestPropertys.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            request.addRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    // The response arrives later on this listener, and the subscriber is signaled
                    // from there rather than from this call.
                    request.execute(new WnsAsyncHttpRequest.Listener() {
                        @Override
                        public void onResponse(final WnsAsyncHttpResponse response) {
                            HttpResponseMsg responseMsg = new HttpResponseMsg();
                            responseMsg.httpCode = response.getHttpResponseCode();
                            responseMsg.wnsCode = response.getWnsCode();
                            responseMsg.wnsSubCode = response.getWnsSubCode();
                            responseMsg.wnsMsg = response.getWnsMessage();
                            responseMsg.contentLen = response.getContentLength();
                            responseMsg.headerFields = response.getHeaderFields();
                            // Only 200 counts as success; any other code, including other 2xx
                            // codes, becomes ERR_CODE_HTTPCODE_ERROR with the toString summary as
                            // message.
                            if (response.getHttpResponseCode() == 200) {
                                try {

                                    // A null body still succeeds, leaving content null.
                                    if (response.getContent() != null) {
                                        responseMsg.content = new String(response.getContent(), httpRequestMsg.contentCharset);
                                    }

                                    subscriber.onNext(responseMsg);
                                    subscriber.onCompleted();
                                } catch (UnsupportedEncodingException e) {
                                    subscriber.onError(new WnsHttpException(WnsHttpException.ERR_CODE_PARSE_CONTENT_ERROR, responseMsg.toString(), httpRequestMsg.url));
                                    e.printStackTrace();
                                }
                            } else {
                                subscriber.onError(new WnsHttpException(WnsHttpException.ERR_CODE_HTTPCODE_ERROR, responseMsg.toString(), httpRequestMsg.url));
                            }
                        }
                    });
                } catch (IOException e) {
                    subscriber.onError(new WnsHttpException(WnsHttpException.ERR_CODE_IOEXCEPTION, e.getMessage(), httpRequestMsg.url));
                    e.printStackTrace();
                } catch (Exception e) {
                    subscriber.onError(new WnsHttpException(WnsHttpException.ERR_CODE_EXCEPTION, e.getMessage(), httpRequestMsg.url));
                    e.printStackTrace();
                }
            }
        });
    }
}
