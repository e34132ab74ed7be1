/*
 * Receives each network-service result through handleNetData and republishes it on the default
 * EventBus as an event type chosen by subType. Most post methods follow one pattern: a non-zero
 * type is a failure and is posted with that code and the error message. On success they post
 * either HttpURLPath.OLD_OK or HTTP_SUCCESS_CODE, depending on the method, with the payload.
 * Subscribers tell outcomes apart by the code in the event. Where a method checks for a null
 * payload, a success without data posts nothing.
 */
package cn.bratetra.hunan_peats.messaging;

import cn.bratetra.hunan_peats.event.CheckTokenEvent;
import cn.bratetra.hunan_peats.event.ForgetPasswordEvent;
import cn.bratetra.hunan_peats.event.GetVerCodeEvent;
import cn.bratetra.hunan_peats.event.LocUploadEvent;
import cn.bratetra.hunan_peats.event.LoginEvent;
import cn.bratetra.hunan_peats.event.ModifyMyCityEvent;
import cn.bratetra.hunan_peats.event.NoticeEvent;
import cn.bratetra.hunan_peats.event.QueryCityEvent;
import cn.bratetra.hunan_peats.event.RemindEvent;
import cn.bratetra.hunan_peats.event.UpdateInfoEvent;
import cn.bratetra.hunan_peats.event.UpdateMessageEvent;
import cn.bratetra.hunan_peats.event.UpdatePasswordEvent;
import cn.bratetra.hunan_peats.event.UserRegisterEvent;
import cn.bratetra.hunan_peats.event.UserUnReadEvent;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.business.netservice.event.MyReportEvent;
import com.bratetra.mobile.android.lib.business.netservice.listener.NetServiceListener;
import com.bratetra.mobile.android.lib.business.netservice.protocol.LoginResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.MessageResp;
import com.bratetra.mobile.android.lib.business.netservice.protocol.UnReadResp;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NetDataHandler implements NetServiceListener {

    /**
     * 登录的结果
     *
     * @param subType  子命令类型
     * @param caller   调用着
     * @param type     操作结果 0 为成功，其他为出错
     * @param cmdType  命令类型
     * @param errorMsg 错误信息
     * @param param    返回的数据
     */
    private void postLogin(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        // On failure, type becomes the event code and no response is attached.
        if (type != 0) {
            EventBus.getDefault().post(new LoginEvent(type, errorMsg, null));
            return;
        }
        // A success without data posts nothing, so login subscribers receive no event at all in
        // that case.
        if (param == null) {
            return;
        }
        // An unchecked cast: a param of another type throws ClassCastException on the thread that
        // called handleNetData.
        LoginResp loginResp = (LoginResp) param;
        // Success is reported as OLD_OK rather than the raw type of 0, and the error message is
        // not passed on.
        EventBus.getDefault().post(new LoginEvent(HttpURLPath.OLD_OK, null, loginResp));
    }

    private void postVerCode(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new GetVerCodeEvent(type, errorMsg, null));
            return;
        }
        // There is no payload check here; success is posted even if param is null, and param is
        // never forwarded.
        EventBus.getDefault().post(new GetVerCodeEvent(HttpURLPath.OLD_OK, errorMsg, null));

    }

    private void postUserRegister(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new UserRegisterEvent(type, errorMsg, null));
            return;
        }
        // As with the verification code, a successful registration carries no data.
        EventBus.getDefault().post(new UserRegisterEvent(HttpURLPath.OLD_OK, errorMsg, null));

    }

    private void postUnRead(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new UserUnReadEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }
        UnReadResp unReadResp = (UnReadResp) param;
        // Unread results use HTTP_SUCCESS_CODE rather than OLD_OK, so their subscribers compare
        // against a different constant than login subscribers do.
        EventBus.getDefault().post(new UserUnReadEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, unReadResp));

    }

    private void postNotice(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new NoticeEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }
        MessageResp messageResp = (MessageResp) param;
        // Notices and reminders both cast the payload to MessageResp and differ only in the event
        // type posted.
        EventBus.getDefault().post(new NoticeEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, messageResp));
    }

    private void postRemind(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new RemindEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }
        MessageResp messageResp = (MessageResp) param;
        EventBus.getDefault().post(new RemindEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, messageResp));

    }

    private void postUpdateMessage(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new UpdateMessageEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }

        // The payload is forwarded as a plain Object, without a cast.
        EventBus.getDefault().post(new UpdateMessageEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, param));

    }

    private void postForgetPassword(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new ForgetPasswordEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }

        // Forwarded uncast, in the same way as postUpdateMessage; postUpdatePassword and
        // postUpdateInfo below behave the same.
        EventBus.getDefault().post(new ForgetPasswordEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, param));

    }

    private void postUpdatePassword(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new UpdatePasswordEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }

        EventBus.getDefault().post(new UpdatePasswordEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, param));


    }
    private void postUpdateInfo(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new UpdateInfoEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }

        EventBus.getDefault().post(new UpdateInfoEvent(HttpURLPath.HTTP_SUCCESS_CODE, errorMsg, param));

    }

    /**
     * handleNetData passes cmdType into type here, and the code is posted unchanged with the
     * message; param and caller are not read.
     */
    private void postLocUpload(Object caller, Object param, int type, String errorMsg) {
        if (type == HttpURLPath.OLD_OK) {
            EventBus.getDefault().post(new LocUploadEvent(type, errorMsg));
            return;
        }
        EventBus.getDefault().post(new LocUploadEvent(type, errorMsg));
    }

    private void postQueryCity(Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            // caller goes into both the failure and the success event, so a subscriber can tell
            // which requester asked for the city list.
            EventBus.getDefault().post(new QueryCityEvent(type, errorMsg, null, caller));
            return;
        }
        if (param == null) {
            return;
        }
        // A raw List cast; the element type is not checked here.
        List cityMsgList = (List) param;
        EventBus.getDefault().post(new QueryCityEvent(HttpURLPath.OLD_OK, null, cityMsgList, caller));
    }

    private void postModifyCity(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new ModifyMyCityEvent(type, errorMsg, null));
            return;
        }
        // A successful city change is posted with no payload, even when param is non-null.
        EventBus.getDefault().post(new ModifyMyCityEvent(HttpURLPath.OLD_OK, errorMsg, null));

    }

    private void postCheckToken(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new CheckTokenEvent(type, errorMsg, null));
            return;
        }
        // A token check likewise reports only the code and message.
        EventBus.getDefault().post(new CheckTokenEvent(HttpURLPath.OLD_OK, errorMsg, null));

    }
    private void postMyReport(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {
        if (type != 0) {
            EventBus.getDefault().post(new MyReportEvent(type, errorMsg, null));
            return;
        }
        if (param == null) {
            return;
        }
        // This is the same event class that HomeTextListener picks for tag 16, so both paths reach
        // subscribers of one event type.
        List myReportList = (List) param;
        EventBus.getDefault().post(new MyReportEvent(HttpURLPath.OLD_OK, null, myReportList));
    }
    @Override
    public void handleNetData(int subType, Object caller, int type, int cmdType, String errorMsg, Object param) {

        // subType selects the handler; 9 to 15 and any value not listed match no case, and nothing
        // is posted for them.
        switch (subType) {

            /**
             * 用户登录
             */
            case 1:
                postLogin(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 获取验证码
             */
            case 2:
                postVerCode(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 用户注册
             */
            case 3:
                postUserRegister(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 用户未读事件
             */
            case 4:
                postUnRead(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 用户服务通知通知消息
             */
            case 5:
                postNotice(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 用户服务通知提醒消息
             */
            case 6:
                postRemind(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 用户消息确认
             */
            case 7:
                postUpdateMessage(subType, caller, type, cmdType, errorMsg, param);
                break;
            /**
             * 忘记密码
             */
            case 8:
                postForgetPassword(subType, caller, type, cmdType, errorMsg, param);
                break;
            case 16:
                postMyReport(subType, caller, type, cmdType, errorMsg, param);
                break;
            case 17:
                postUpdateInfo(subType, caller, type, cmdType, errorMsg, param);
                break;
            case 18:
                postUpdatePassword(subType, caller, type, cmdType, errorMsg, param);
                break;

            case 19:
                // the upload result code arrives in cmdType
                postLocUpload(caller, param, cmdType, errorMsg);
                break;

            case 20:
                // This is the only case that does not pass subType on to its handler.
                postQueryCity(caller, type, cmdType, errorMsg, param);
                break;

            case 21:
                postCheckToken(subType, caller, type, cmdType, errorMsg, param);
                break;

            case 22:
                postModifyCity(subType, caller, type, cmdType, errorMsg, param);
                break;


        }
    }
}
