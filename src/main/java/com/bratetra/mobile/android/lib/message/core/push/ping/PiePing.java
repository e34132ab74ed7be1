/*
 * Sends push-server heartbeats on AlivePing's schedule, ticking in seconds on the computation
 * scheduler. Each tick sends a heartbeat through ImJNI only while the IM connection is enabled and
 * no server connect is in progress. Consts.isSendHearting marks a send in progress, so doPing
 * skips a tick that finds it set.
 */
package com.bratetra.mobile.android.lib.message.core.push.ping;

import io.reactivex.schedulers.Schedulers;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.message.core.push.service.ServiceInterface;
import com.bratetra.mobile.android.lib.message.core.push.util.Consts;

import java.util.concurrent.TimeUnit;

import pie.push.util.ImJNI;

public class PiePing extends AlivePing{

    private static final String TAG = "PiePush[PiePing]";

    private static PiePing piePing = null;

    private PiePing(long intervalTime) {
        super(intervalTime, TimeUnit.SECONDS, Schedulers.computation());
    }

    /**
     * Creates the single instance on the first call; later calls keep that instance but overwrite
     * the shared static period, which only takes effect at the next startPing or setPingTime.
     */
    public static PiePing getPing(long time){
        if(null == piePing){
            piePing = new PiePing(time);
        }
        setTime(time);
        return piePing;
    }


    /**
     * @desc 发送心跳消息ping
     *
     */
    private void sendPing()
    {
        Consts.isSendHearting = true;
        if( ServiceInterface.isImConnEnable() &&
                !ServiceInterface.isIMServerConnecting() )
        {
            Logger.logInfo(TAG,"[Send heart beat msg]");
            try
            {
                ImJNI.sendHeartBeatMsg();
            }
            catch (Exception e)
            {
                Logger.logDebug(TAG,e.getMessage());
            }
            // Cleared even when the native call throws, since the catch returns normally;
            // otherwise every later tick would be skipped.
            Consts.isSendHearting = false;
        }
        else
        {
            Logger.logDebug(TAG,"isPushConnEnable  = "+ServiceInterface.isImConnEnable());
            Logger.logDebug(TAG,"isPushServerConnecting  = "+ServiceInterface.isIMServerConnecting());
            Consts.isSendHearting = false;
        }
    }

    @Override
    protected void initPing() {

    }

    @Override
    protected boolean pingavailable() {
        return true;
    }

    @Override
    protected void doPing() {
        if (Consts.isSendHearting) {
            Logger.logWarn(TAG,"isSendHearting = true");
            return;
        }
        sendPing();
    }

    @Override
    protected void destroyPing() {

    }
}
