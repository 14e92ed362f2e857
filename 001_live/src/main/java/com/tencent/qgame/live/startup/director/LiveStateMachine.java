/*
 * A hierarchical state machine that runs one live broadcast. Public calls such as start, stop,
 * pause, resume and reset, and callbacks from the media producer, the mixer and the
 * screen-projection permission flow, become MSG_* messages, so the current state decides what
 * happens next. Media work goes through baseDataManager, which setup picks from
 * LiveDataManagerFactory by produce type; most methods call it directly, so setup must run before
 * them. State changes are mapped to LiveStatusConstant ids for the status listener, and errors are
 * stored for getErrorCode and forwarded to the error listeners.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.tencent.component.utils.RxBus;
import com.tencent.component.utils.state.IState;
import com.tencent.component.utils.state.State;
import com.tencent.component.utils.state.StateMachine;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.BaseManager;
import com.tencent.qgame.live.media.LiveDataManagerFactory;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.media.QCloudLiveMediaMixer;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.startup.state.BaseState;
import com.tencent.qgame.live.startup.state.CreateRoomState;
import com.tencent.qgame.live.startup.state.ErrorState;
import com.tencent.qgame.live.startup.state.LiveRunningState;
import com.tencent.qgame.live.startup.state.MediaProduceState;
import com.tencent.qgame.live.startup.state.PausedState;
import com.tencent.qgame.live.startup.state.QCloudPushState;
import com.tencent.qgame.live.startup.state.RequestPushUrlState;
import com.tencent.qgame.live.startup.state.ResumeState;
import com.tencent.qgame.live.startup.state.SetupState;
import com.tencent.qgame.live.startup.state.StartedState;
import com.tencent.qgame.live.startup.state.StartingState;
import com.tencent.qgame.live.startup.state.StoppedState;
import com.tencent.qgame.live.startup.state.StoppingState;
import com.tencent.qgame.live.startup.state.UninitState;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class LiveStateMachine extends StateMachine implements QCloudLiveMediaMixer.LiveMediaMixingListener,
        MediaProducer.MediaProducerListener, MediaProjectionGrabber.OnPermissionResultListener {

    private static final String TAG = "LiveStateMachine";
    
    /**
     * These are the Message what codes queued by the methods below; a message carries only this
     * code to say what it is, so no two of them may share a value.
     */
    public static final int MSG_SETUP                     = 0x01; /*媒体数据设置*/
    public static final int MSG_START_LIVE_BROADCAST      = 0x02; /*开始开始直播*/
    public static final int MSG_LIVE_MIXING_SUCCEED       = 0x03; /*通知混屏设置*/
    public static final int MSG_REQUEST_PUSH_URL_SUCCEED  = 0x04; /*通知直播推流地址已返回*/
    public static final int MSG_LIVE_STARTING_SUCCEED     = 0x05; /*通知直播启动状态*/
    public static final int MSG_LIVE_STARTING_FAILED      = 0x06; /*通知直播启动失败状态*/
    public static final int MSG_START_QCLOUD_PUSH_SUCCEED = 0x07; /*通知直播推流请求成功*/
    public static final int MSG_CREATE_ROOM_BEGIN         = 0x08; /*开始创建房间*/
    public static final int MSG_RENEW_LIVE_INFO           = 0x09; /*续推成功*/
    public static final int MSG_STOP_LIVE_BROADCAST       = 0x10; /*结束开播*/
    public static final int MSG_PRODUCE_STATE_CHANGED     = 0x11; /*录屏或者混屏状态*/
    public static final int MSG_LIVE_STOPPING_SUCCEED     = 0x12; /*通知直播停止状态*/
    public static final int MSG_LIVE_STOPPING_FAILED      = 0x13; /*通知直播停止失败状态*/
    public static final int MSG_RESET    = 0x14; /*进行分辨率切换状态*/
    public static final int MSG_GRABBER_TEARDOWN          = 0x15; /*关闭录屏*/
    public static final int MSG_LIVE_PUSH_ERROR           = 0x16; /*推流失败*/
    public static final int MSG_PAUSE_LIVE_BORADCAST      = 0x17; /*暂停开播*/
    public static final int MSG_RESUME_LIVE_BORADCAST     = 0x18; /*重新开始开启*/
    public static final int MSG_PRIVATE_MODE_TIMEOUT      = 0x19; /*隐私模式*/
    public static final int MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT   = 0x20; /*检查推流超时时长*/

    public static final int RESULT_SUCCESS    = 0;
    public static final int RESULT_ERROR      = 1;

    /**
     * Values for the arg1 and arg2 of MSG_PRODUCE_STATE_CHANGED: arg1 is ST_PRODUCER_PREPARED or
     * ST_PRODUCER_STOPPED, and arg2 is always ERR_NO.
     */
    public static final int ERR_NO = 0;
    public static final int ST_PRODUCER_PREPARED = 1;                 /*媒体数据源初始化*/
    public static final int ST_PRODUCER_STOPPED  = -1;                /*媒体数据源停止*/

    public static final int SETUP_ERROR   = -1;
    public static final int SETUP_SUCCESS = 0;
    public static final int SETUP_REPET   = 1;


    /**
     * Starts at SETUP_ERROR, so isSetupSuccess is false until setup stores a manager's code.
     */
    private int setupCode = SETUP_ERROR;

    /**
     * True for SETUP_SUCCESS and SETUP_REPET alike, and for any other code a manager returns
     * except SETUP_ERROR.
     */
    public boolean isSetupSuccess(){
        return setupCode != SETUP_ERROR;
    }

    public volatile Context mContext;

    /**
     * Set by start before the permission check, so it is in place whether MSG_START_LIVE_BROADCAST
     * is sent at once or later from onProjectionPermissionGrant.
     */
    public ApplyLive mLiveInfo;

    /**
     * These fields are volatile, so a listener written on one thread is seen by later reads on any
     * other.
     */
    private volatile OnLiveStatusChangedListener mStatusListener;
    private volatile IErrorCodeTypeListener errorCodeTypeListener;
    private volatile ErrorCodeListener errorCodeListener;

    /**
     * Last code given to onErrorOccur; getErrorCode reads it and resets it to 0.
     */
    private volatile int mErrorCode;


    /**
     * One instance per state. getStateId matches most of them by reference, so these must be the
     * same instances the constructor registers.
     */
    public UninitState mUninitState = new UninitState();
    public SetupState mSetupState = new SetupState();
    public StartingState mStartingState = new StartingState();
    public RequestPushUrlState mRequestPushUrlState = new RequestPushUrlState();
    public MediaProduceState mMediaProduceState = new MediaProduceState();
    public QCloudPushState mQCloudPushState = new QCloudPushState();
    public CreateRoomState mCreateRoomState = new CreateRoomState();
    public LiveRunningState mLiveRunningState = new LiveRunningState();
    public StartedState mStartedState = new StartedState();
    public ResumeState mResumeState = new ResumeState();
    public PausedState mPausedState = new PausedState();
    public StoppingState mStoppingState = new StoppingState();
    public StoppedState mStoppedState = new StoppedState();
    public ErrorState mErrorState = new ErrorState();
    /**
     * The error code onProjectionPermissionDenial passes to onErrorOccur.
     */
    public static final int PERMISSION_DENIAL_CODE = -100;

    /**
     * Chosen by setup from the factory; null before setup runs and after destroy.
     */
    public BaseManager baseDataManager;

    private LiveDataManagerFactory liveDataManagerFactory;

    private ILiveReport liveReport;

    /**
     * Debug output is on unless this is the public build. The four starting substates share
     * mStartingState as parent, and the three running substates share mLiveRunningState; those two
     * parents are never added on their own, only named as parents. The machine begins in
     * mUninitState, and start() runs only after every state is added and the initial state is set.
     */
    public LiveStateMachine( Context context) {
        super("LiveStateMachine");
        setDbg(!LiveSdkManager.IS_PUBLIC_VERSION);
        this.mContext = context;
        this.liveReport = LiveManager.getInstance().getLiveReport();
        liveDataManagerFactory = new LiveDataManagerFactory();
        addStateInfo(mUninitState);
        addStateInfo(mSetupState);
        addStateInfo(mRequestPushUrlState, mStartingState);
        addStateInfo(mMediaProduceState, mStartingState);
        addStateInfo(mQCloudPushState, mStartingState);
        addStateInfo(mCreateRoomState, mStartingState);
        addStateInfo(mStartedState, mLiveRunningState);
        addStateInfo(mResumeState, mLiveRunningState);
        addStateInfo(mPausedState, mLiveRunningState);
        addStateInfo(mStoppingState);
        addStateInfo(mStoppedState);
        addStateInfo(mErrorState);
        setInitialState(mUninitState);
        start();
    }

    /**
     * Besides registering the state, it hands this machine to each BaseState, child and parent
     * alike; a parent shared by several children is simply set again on each call.
     */
    public void addStateInfo(State stateInfo, State parent){
        super.addState(stateInfo,parent);
        if(stateInfo instanceof BaseState){
            ((BaseState) stateInfo).setLiveStateMachine(this);
        }
        if(parent instanceof BaseState){
            ((BaseState) parent).setLiveStateMachine(this);
        }
    }

    protected void addStateInfo(State stateInfo){
        super.addState(stateInfo);
        if(stateInfo instanceof BaseState){
            ((BaseState) stateInfo).setLiveStateMachine(this);
        }
    }

    /**
     * Requires setup to have run, since baseDataManager.clear() is called first. After that, only
     * fields are cleared, and the registered states stay in place.
     */
    public void destroy(){
        baseDataManager.clear();
        mContext = null;
        mLiveInfo = null;
        mStatusListener = null;
        errorCodeListener = null;
        errorCodeTypeListener = null;
        liveReport = null;
        baseDataManager = null;
        liveDataManagerFactory = null;
    }

    public void init(){
        // Only a MediaManager gets this machine as producer and permission listener, which is how
        // onProducePrepared, onProduceStopped and the two projection permission callbacks reach
        // it; every manager type still gets init with the context.
        if(baseDataManager instanceof MediaManager){
            ((MediaManager)baseDataManager).setMediaProducerListener(this);
            baseDataManager.setPermissionResultListener(this);
        }
        baseDataManager.init(mContext);
    }


    /**
     * This and the next three methods pass straight to the inherited transitionToHaltingState,
     * deferMessage, removeMessages and transitionTo, under public names.
     */
    public void transitionToHTState(){
        transitionToHaltingState();
    }

    public void deferMessageInfo(Message msg){
        deferMessage(msg);
    }

    public void removeMessageInfo(int what){
        removeMessages(what);
    }

    public void transitionToState(State destState){
        transitionTo(destState);
    }

    @Override
    public void onProducePrepared(MediaProducer producer) {
        // With GLES grabbing, StartLiveEvent is posted as soon as a producer is
        // prepared, before the state message.
        if(VideoRecorderFactory.VIDEO_RECORDER_TYPE == VideoRecorderFactory.ENABLE_GLES30_GRABBING){
            RxBus.getInstance().post(new StartLiveEvent(StartLiveEvent.START_LIVE_EVENT,0,""));
        }
        // This is the same message onProduceStopped sends; only arg1 differs (1 here, -1 there),
        // and the producer rides along as obj.
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_PREPARED, ERR_NO, producer);
        LiveLog.v(TAG, "onPrepared:producer=", producer);
    }

    @Override
    public void onProduceStopped(MediaProducer producer) {
        LiveLog.v(TAG, "onStopped:producer=", producer);
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_STOPPED, ERR_NO, producer);
    }

    /**
     * The push error code goes in arg1 and the error text as obj.
     */
    @Override
    public void onMixingPushError(int errorCode, String errorMsg) {
        LiveLog.e(TAG, "onMixingPushError");
        sendMessage(MSG_LIVE_PUSH_ERROR,errorCode,0,errorMsg);
    }

    /**
     * A successful room creation queues MSG_START_QCLOUD_PUSH_SUCCEED, and a failed one queues
     * MSG_LIVE_STARTING_FAILED.
     */
    @Override
    public void onCreateRoomBegin(boolean creatRoomSuccess) {
        LiveLog.d(TAG, "onCreateRoomBegin");
        if(creatRoomSuccess){
            sendMessage(MSG_START_QCLOUD_PUSH_SUCCEED);
        }else {
            sendMessage(MSG_LIVE_STARTING_FAILED);
        }
    }

    /**
     * Start of the push is reported to the states as MSG_LIVE_MIXING_SUCCEED.
     */
    @Override
    public void onQCloudPushBegin() {
        LiveLog.d(TAG, "onQCloudPushBegin");
        sendMessage(MSG_LIVE_MIXING_SUCCEED);
    }

    /**
     * Handled exactly like a failed room creation: it queues MSG_LIVE_STARTING_FAILED.
     */
    @Override
    public void onQCloudPushError() {
        LiveLog.d(TAG, "onQCloudPushError");
        sendMessage(MSG_LIVE_STARTING_FAILED);
    }

    /**
     * Passes this machine as the mixing listener, so the push and room callbacks above come back
     * here as messages.
     */
    public void initQCloudPush(){
        LiveLog.d(TAG, "startQCloudPush");
        baseDataManager.startQCloudPush(this);
    }

    public void stopQCloudPush(){
        baseDataManager.stopQCloudPush();
    }

    public void startLiveFailed() {
        baseDataManager.startLiveFailed();
    }

    public void pauseLive() {
        baseDataManager.pauseLive();
    }

    public void resumeLive() {
        baseDataManager.resumeLive();
    }


    /**
     * Replaces baseDataManager on every call. Example: a manager returning SETUP_SUCCESS queues
     * MSG_SETUP and 0 is returned; SETUP_REPET returns 1 with nothing queued; SETUP_ERROR returns
     * -1 and leaves isSetupSuccess false.
     */
    public int setup(int mediaProduceType){
        baseDataManager = liveDataManagerFactory.getLiveDataManager(mediaProduceType);
        setupCode = baseDataManager.setup(mContext);
        if(SETUP_SUCCESS == setupCode){
            sendMessage(MSG_SETUP);
        }
        return setupCode;
    }

    public void start(ApplyLive liveInfo){
        this.mLiveInfo = liveInfo;
        // Without permission, only the current state is logged; MSG_START_LIVE_BROADCAST is then
        // sent by onProjectionPermissionGrant.
        if(baseDataManager.checkPermission()){
            sendMessage(MSG_START_LIVE_BROADCAST);
        }else{
            LiveLog.d(TAG,"current state=",getLiveState());
        }
    }

    /**
     * Records the grant on the manager, then queues the same start message that start would have
     * sent.
     */
    @Override
    public void onProjectionPermissionGrant() {
        LiveLog.i(TAG,"onProjectionPermissionGrant");
        baseDataManager.setPermission(true);
        sendMessage(MSG_START_LIVE_BROADCAST);
    }

    /**
     * Reports a cancel error when a report listener exists, then passes error type 6 and
     * PERMISSION_DENIAL_CODE to onErrorOccur. No message is queued, so nothing here changes the
     * machine's state.
     */
    @Override
    public void onProjectionPermissionDenial() {
        LiveLog.w(TAG,"onProjectionPermissionDenial!");
        if(null != liveReport) {
            liveReport.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_CANCEL));
        }
        onErrorOccur(6, PERMISSION_DENIAL_CODE, "permission denial!");
    }

    /**
     * stop, pause and resume only queue their message; whether anything happens depends on which
     * state handles it.
     */
    public void stop(){
        sendMessage(MSG_STOP_LIVE_BROADCAST);
    }

    public void pause(){
        sendMessage(MSG_PAUSE_LIVE_BORADCAST);
    }

    public void resume(){
        sendMessage(MSG_RESUME_LIVE_BORADCAST);
    }

    /**
     * Goes straight to the manager without a message, so no state is involved.
     */
    public void setMute(boolean isMute){
        baseDataManager.setMute(isMute);
    }

    /**
     * Width goes in arg1 and height in arg2; true is returned as soon as the message is queued.
     */
    public boolean reset(int videoCaptureWidth,int videoCaptureHeight){
        if(baseDataManager.isCanReset()){
            sendMessage(MSG_RESET,videoCaptureWidth,videoCaptureHeight);
            return true;
        }
        return false;
    }

    /**
     * The manager is cleared at once, before the message is queued, so the clearing has already
     * happened by the time any state handles MSG_GRABBER_TEARDOWN.
     */
    public void tearDown(){
        baseDataManager.clear();
        sendMessage(MSG_GRABBER_TEARDOWN);
    }

    /**
     * instanceof is false for null, so before setup, or with a manager that is not a MediaManager,
     * this does nothing; sendAudioData below works the same way for MixerProduceManager.
     */
    public void frameUpdated() {
        if(baseDataManager instanceof MediaManager){
            ((MediaManager)baseDataManager).frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer pcmByteBuffer) {
        if(baseDataManager instanceof MixerProduceManager){
            ((MixerProduceManager)baseDataManager).sendAudioData(pcmByteBuffer);
        }
    }

    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener statusListener){
        mStatusListener = statusListener;
    }

    public void setErrorCodeListener(ErrorCodeListener errorCodeListener){
        this.errorCodeListener = errorCodeListener;
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener errorCodeTypeListener){
        this.errorCodeTypeListener = errorCodeTypeListener;
    }

    /**
     * The code is stored for getErrorCode first. The plain error listener gets the code and
     * message if one is set; otherwise non-public builds show a Toast instead. The typed listener,
     * when set, is always called as well, with the error type added.
     */
    public void onErrorOccur(int errorType,int errorCode, String errorMessage){
        mErrorCode = errorCode;
        if(null != errorCodeListener){
            LiveLog.d(TAG,"onErrorOccur...errorCode=",errorCode,"errorMessage=",errorMessage);
            errorCodeListener.onResult(errorCode, errorMessage);
        }else{
            if(!LiveSdkManager.IS_PUBLIC_VERSION){
                Toast.makeText(mContext, "Error code(" + errorCode + "):" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
        if(null != errorCodeTypeListener){
            errorCodeTypeListener.onResult(errorType,errorCode,errorMessage);
        }
    }

    public int getLiveState(){
        return getStateId(getCurrentState());
    }

    /**
     * The read and the reset are two separate steps. Example: after onErrorOccur(6, -100, ...) the
     * first call returns -100 and a second returns 0.
     */
    public int getErrorCode(){
        int errorcode = mErrorCode;
        mErrorCode = 0;
        return errorcode;
    }


    /**
     * SetupState is matched by type, and every other state by reference. The parent states
     * mStartingState and mLiveRunningState have no branch, so they give UNKNOWN_STATE and are
     * logged; a null state gives UNKNOWN_STATE without a log.
     */
    private int getStateId(IState stateInfo){
        int stateId = LiveStatusConstant.UNKNOWN_STATE;
        if(mUninitState == stateInfo){
            stateId = LiveStatusConstant.UNINIT_STATE;
        }else if(stateInfo instanceof SetupState){
            stateId = LiveStatusConstant.SETUP_STATE;
        }else if(mRequestPushUrlState == stateInfo
                || mMediaProduceState == stateInfo
                || mQCloudPushState == stateInfo
                || mCreateRoomState == stateInfo){
            stateId = LiveStatusConstant.STARTING_STATE;
        }else if(mStartedState == stateInfo){
            stateId = LiveStatusConstant.STARTED_STATE;
        }else if(mPausedState == stateInfo){
            stateId = LiveStatusConstant.PAUSED_STATE;
        }else if(mResumeState == stateInfo){
            stateId = LiveStatusConstant.RESUME_STATE;
        }else if(mStoppingState == stateInfo){
            stateId = LiveStatusConstant.STOPPING_STATE;
        }else if(mStoppedState == stateInfo){
            stateId = LiveStatusConstant.STOPED_STATE;
        }else if(mErrorState == stateInfo){
            stateId = LiveStatusConstant.ERROR_STATE;
        }else{
            if(null != stateInfo){
                LiveLog.i(TAG,"Can't convert ",stateInfo.getName()," to ID");
            }

        }
        return stateId;
    }

    /**
     * The volatile listener is copied to a local first, so the null check and the call use the
     * same reference. With no listener set, non-public builds show the state's name in a Toast.
     */
    @Override
    protected void onStateChanged(IState destState) {
        super.onStateChanged(destState);
        OnLiveStatusChangedListener statusListener = mStatusListener;
        if (null != statusListener){
            LiveLog.d(TAG,"onStateChanged=", getStateId(destState));
            statusListener.onLiveStatusChanged(getStateId(destState));
        }else{
            if(!LiveSdkManager.IS_PUBLIC_VERSION){
                Toast.makeText(mContext, "State change to:" + destState.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
