/*
 * A process-wide singleton through which the host runs a live broadcast. initStateMachine must run
 * first: it builds the LiveStateMachine and checks the host's ILiveSdk. setup then records the
 * produce type, live info, game id and media event, and asks the machine to choose a data manager.
 * start, pause, resume, stop, reset and the other calls are passed on to the machine; while no
 * machine exists, including after destroy, they do nothing, or return UNKNOWN_STATE, 0 or false.
 * The class also holds one pusher instance and the camera-game check.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.rtmp.TXLivePusher;

import java.nio.ByteBuffer;

public class LiveManager {

    public String TAG = "LiveManager";

    /**
     * Assigned only by setup and set back to null by destroy.
     */
    public LiveInfo liveInfo;
    public IMediaEvent mediaEvent;

    private ILiveSdk liveSdk;
    private String gameId;
    private ILiveReport liveReport;

    /**
     * This is the id passed to setup, not the one initStateMachine checks on the ILiveSdk.
     */
    public String getGameId() {
        return gameId;
    }

    public ILiveReport getLiveReport(){
        return this.liveReport;
    }

    public ILiveSdk getLiveSdk(){
        return this.liveSdk;
    }

    /**
     * Defaults to SDK_PRODUCE_TYPE. It is replaced only when setup passes its null checks.
     */
    public int mediaProduceType = MediaProduceType.SDK_PRODUCE_TYPE;

    /**
     * After this, every method that passes calls to the machine acts as if init never ran, until
     * initStateMachine is called again; mediaProduceType keeps its last value.
     */
    public void destroy(){
        gameId = "";
        liveInfo = null;
        liveReport = null;
        liveSdk = null;
        mediaEvent = null;
        mTXLivePusher = null;
        if(null != mStateMachine){
            mStateMachine.destroy();
            mStateMachine = null;
        }
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, on the first getInstance
     * call, and JVM class initialization runs that creation exactly once.
     */
    private static class Holder{
        private static final LiveManager instance = new LiveManager();
    }

    private LiveManager(){

    }

    private LiveStateMachine mStateMachine;

    public static LiveManager getInstance() {
        return Holder.instance;
    }

    /**
     * Throws NullPointerException when liveSdk is null, when its game id is null or empty, or when
     * it returns no report listener. The game id is only checked here; the gameId field is filled
     * by setup.
     */
    public void initStateMachine(Context context,ILiveSdk liveSdk){
        this.mStateMachine = new LiveStateMachine(context);
        if(null == liveSdk){
            throw new NullPointerException("liveSdk is null");
        }
        this.liveSdk = liveSdk;
        if(TextUtils.isEmpty(liveSdk.getGameId())){
            throw new NullPointerException("gameId is null");
        }
        this.liveReport = liveSdk.getLiveReportListener();
        if(null == liveReport){
            throw new NullPointerException("liveReport is null");
        }
    }

    /**
     * Returns SETUP_ERROR and stores nothing when init has not run or liveInfo is
     * null. Otherwise it returns the state machine's setup code.
     */
    public int setup(int mediaProduceType,LiveInfo liveInfo, String gameId, IMediaEvent mediaEvent){
        if(null != mStateMachine && null != liveInfo){
            this.mediaProduceType = mediaProduceType;
            this.liveInfo = liveInfo;
            this.mediaEvent = mediaEvent;
            this.gameId = gameId;
            // The fields above are stored before the machine runs, so they hold the new values
            // even if the machine's setup returns SETUP_ERROR.
            return mStateMachine.setup(mediaProduceType);
        }
        return LiveStateMachine.SETUP_ERROR;
    }

    /**
     * START_LIVE_BROADCAST is reported right after the request reaches the machine, even when the
     * machine only logs because projection permission is missing.
     */
    public void start(ApplyLive liveInfo){
        if(null != mStateMachine){
            mStateMachine.start(liveInfo);
            liveReport.reportEvent(new ReportFields(ReportFields.START_LIVE_BROADCAST));
        }
    }

    public void resume(){
        if(null != mStateMachine){
            mStateMachine.resume();
        }
    }

    public void pause(){
        if(null != mStateMachine){
            mStateMachine.pause();
        }
    }

    public void stop(){
        if(null != mStateMachine){
            mStateMachine.stop();
            // Reported once MSG_STOP_LIVE_BROADCAST is queued, not once stopping finishes.
            liveReport.reportEvent(new ReportFields(ReportFields.STOP_LIVE_BROADCAST));
        }
    }

    public void setMute(boolean isMute){
        if(null != mStateMachine){
            mStateMachine.setMute(isMute);
        }
    }

    /**
     * True means the machine accepted and queued the reset, not that the reset has finished; false
     * when there is no machine or the data manager refuses.
     */
    public boolean reset(int videoCaptureWidth,int videoCaptureHeight){
        if(null != mStateMachine){
            return mStateMachine.reset(videoCaptureWidth,videoCaptureHeight);
        }
        return false;
    }

    public void tearDown(){
        if(null != mStateMachine){
            mStateMachine.tearDown();
        }
    }

    public void frameUpdated(){
        if(null != mStateMachine){
            mStateMachine.frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer pcmByteBuffer){
        if(null != mStateMachine){
            mStateMachine.sendAudioData(pcmByteBuffer);
        }
    }

    public int getLiveState(){
        if(null != mStateMachine){
           return mStateMachine.getLiveState();
        }
        return LiveStatusConstant.UNKNOWN_STATE;
    }

    /**
     * Reading clears the code inside the machine. For example, after a permission denial the first
     * call returns -100 and the next returns 0. It also returns 0 when there is no machine.
     */
    public int getErrorCode(){
        if(null != mStateMachine){
            return mStateMachine.getErrorCode();
        }
        return 0;
    }

    /**
     * A listener set before initStateMachine is dropped, because without a machine this call is
     * ignored; the two error listener setters below behave the same way.
     */
    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener statusListener){
        if (null != mStateMachine){
            mStateMachine.setOnLiveStatusChangedListener(statusListener);
        }
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener errorCodeTypeListener){
        if(null != mStateMachine){
            mStateMachine.setErrorCodeTypeListener(errorCodeTypeListener);
        }
    }

    public void setErrorCodeListener(ErrorCodeListener errorCodeListener){
        if(null != mStateMachine){
            mStateMachine.setErrorCodeListener(errorCodeListener);
        }
    }

    private TXLivePusher mTXLivePusher;

    /**
     * Each call builds a new pusher and replaces the held reference with it.
     */
    public TXLivePusher createTXLivePusher(Context context){
        mTXLivePusher = new TXLivePusher(context);
        return mTXLivePusher;
    }

    /**
     * It only clears the reference and logs; nothing is called on the pusher itself.
     */
    public void destroyTXLivePusher(){
        if (null != mTXLivePusher){
            LiveLog.d(TAG,"destroyTXLivePusher");
            mTXLivePusher = null;
        }
    }

    public TXLivePusher getTXLivePusher(){
        return mTXLivePusher;
    }

    public static String CAMERAGAMEID = "2000000110";
    public static int BEAUTY_LEVEL = 4;
    public static int Whiten_LEVEL = 4;

    /**
     * A null or empty id gives false; otherwise the result is an exact, case-sensitive match
     * against CAMERAGAMEID, which is a non-final static, so changing it changes the result.
     */
    public static boolean isCameraLive(String gameId){
        if(TextUtils.isEmpty(gameId)){
            return false;
        }
        return gameId.equals(CAMERAGAMEID);
    }

}
