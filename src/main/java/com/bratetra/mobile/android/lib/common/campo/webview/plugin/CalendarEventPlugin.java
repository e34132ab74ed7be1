/*
 * Lets a web page create, change or remove a device calendar event through a Cordova bridge call.
 * execute stores the current activity in tActivity and passes the action and the first argument
 * string to handleCalendarByAction. That method asks for both calendar permissions and, once both
 * are granted, parses the string into a CalendarEventInfo, maps its repeat code through
 * getFreqFlag and dispatches to the add, update or delete helper. Each helper answers the page
 * through the same CallbackContext with the id or count returned by CalenderEventUtils. When
 * permission is refused, a tips dialog either retries the whole request or opens the app's system
 * settings page.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import cn.bratetra.pieuilibs.dialog.CommonDialog;

import com.bratetra.mobile.android.lib.common.campo.R;
import com.bratetra.mobile.android.lib.common.campo.jsonobject.CalendarEventInfo;
import com.bratetra.mobile.android.lib.common.utils.CalenderEventUtils;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.common.utils.permission.Permission;
import com.bratetra.mobile.android.lib.common.utils.permission.RxPermissions;
import com.bratetra.mobile.android.lib.core.dfparser.DataSerializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that adds, updates or deletes a calendar event described by the JSON in args[0].
 * It only touches the calendar after READ_CALENDAR and WRITE_CALENDAR have both been granted.
 */
public class CalendarEventPlugin extends CampoPlugin {


    /**
     * 添加日历事件
     */
    private static final String ADD_CALENDAR_EVENT = "add_calendar_event";
    /**
     * 更新日历事件
     */
    private static final String UPDATE_CALENDAR_EVENT = "update_calendar_event";

    /**
     * 删除日历事件
     */
    private static final String DELETE_CALENDAR_EVENT = "delete_calendar_event";

    /**
     * Set on every execute call and read by the permission request, the dialogs, the settings
     * intent and every calendar call, so it stays null until the first execute.
     */
    private Activity tActivity = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // A null action is reported as unhandled; any other name returns true once the permission
        // flow starts, and a name matching no case then sends no callback at all.
        if (action == null) {
            return false;
        }
        tActivity = cordova.getActivity();
        // getString(0) throws JSONException when args is empty, which leaves execute before any
        // permission request is made.
        String data = args.getString(0);
        // Returns at once; the page gets its answer later, from the subscriber, through
        // callbackContext.
        handleCalendarByAction(action, data, callbackContext);
        return true;
    }


    /**
     * 添加日历事件
     */
    private void addCalendarEvent(CalendarEventInfo eventInfo, CalenderEventUtils.FreqFlag freqFlag, CallbackContext callbackContext) {
        // handleCalendarByAction already skips a null event, and this return sends nothing back to
        // the page.
        if (eventInfo == null) {
            return;
        }
        // success is given an int here, so the long id from addEvent is narrowed with a cast that
        // keeps only its low 32 bits.
        long id = CalenderEventUtils.addEvent(tActivity, eventInfo.title, eventInfo.description, eventInfo.sTime, eventInfo.eTime
                , eventInfo.previousMin, freqFlag, eventInfo.extendValue);
        callbackContext.success((int) id);
    }

    /**
     * 删除日历事件
     */
    private void deleteCalendarEvent(CalendarEventInfo eventInfo, CallbackContext callbackContext) {
        if (eventInfo == null) {
            return;
        }
        // The event is found by its extendValue, not by an id from the page, so a delete must
        // carry the same extendValue that was used when the event was added.
        long eventId = CalenderEventUtils.findEventIdByExtendValue(tActivity, eventInfo.extendValue);
        // deleteEvent takes an int id, so the long id is narrowed; the page receives the count
        // that deleteEvent returns.
        int count = CalenderEventUtils.deleteEvent(tActivity, (int) eventId);
        callbackContext.success(count);
    }

    /**
     * 更新日历事件
     */
    private void updateCalendarEvent(CalendarEventInfo eventInfo, CalenderEventUtils.FreqFlag freqFlag, CallbackContext callbackContext) {
        if (eventInfo == null) {
            return;
        }
        // Uses the same extendValue lookup as delete; all fields, extendValue included, are
        // written again, and the page receives the count from updateEvent.
        long eventId = CalenderEventUtils.findEventIdByExtendValue(tActivity, eventInfo.extendValue);
        int count = CalenderEventUtils.updateEvent(tActivity, eventId, eventInfo.title, eventInfo.description, eventInfo.sTime, eventInfo.eTime
                , eventInfo.previousMin, freqFlag, eventInfo.extendValue);
        callbackContext.success(count);
    }

    /**
     * Maps the page's repeat code to a FreqFlag: 2 gives DAILY, 3 WEEKLY, 4 MONTHLY and 5 YEARLY,
     * while 0, 1 and any other value, e.g. -1 or 9, give NEVER. The initial value is overwritten
     * on every path.
     */
    private CalenderEventUtils.FreqFlag getFreqFlag(int type) {
        CalenderEventUtils.FreqFlag freqFlag = CalenderEventUtils.FreqFlag.NEVER;
        switch (type) {
            case 0:
                freqFlag = CalenderEventUtils.FreqFlag.NEVER;
                break;
            case 1:
                freqFlag = CalenderEventUtils.FreqFlag.NEVER;
                break;
            case 2: //每天
                freqFlag = CalenderEventUtils.FreqFlag.DAILY;
                break;
            case 3: //每周
                freqFlag = CalenderEventUtils.FreqFlag.WEEKLY;
                break;
            case 4: //每月
                freqFlag = CalenderEventUtils.FreqFlag.MONTHLY;
                break;
            case 5: //每年
                freqFlag = CalenderEventUtils.FreqFlag.YEARLY;
                break;
            default:
                freqFlag = CalenderEventUtils.FreqFlag.NEVER;
                break;
        }
        return freqFlag;
    }

    /**
     * 通过RxPermission申请权限
     */
    private void handleCalendarByAction(String action, String data, CallbackContext callbackContext) {
        // A new RxPermissions is built on each call, including when the retry dialog calls this
        // method again.
        RxPermissions rxPermissions = new RxPermissions(tActivity);
        // The two results are combined into one, so accept runs once per request. It is observed
        // on the main thread because the branches show dialogs.
        rxPermissions.requestEach(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
                .reduce(new BiFunction<Permission, Permission, Permission>() {
                    @Override
                    public Permission apply(Permission a, Permission b) {
                        // Example: WRITE granted and READ denied with a rationale folds to granted
                        // false and rationale true, with both names joined, so the rationale
                        // branch below runs.
                        return new Permission(a.name + ", " + b.name, a.granted && b.granted,
                                a.shouldShowRequestPermissionRationale || b.shouldShowRequestPermissionRationale);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Reached only when both calendar permissions were granted.
                        if (permission.granted) {
                            // `permission.name` is granted !
                            try {
                                // Parsing waits until permission is granted; a null result falls
                                // through with no callback.
                                CalendarEventInfo eventInfo = DataSerializer.getInstance().fromJson(data, CalendarEventInfo.class);
                                if (eventInfo != null) {
                                    // The flag is computed for delete as well, which does not use
                                    // it.
                                    CalenderEventUtils.FreqFlag freqFlag = getFreqFlag(eventInfo.freqFlag);
                                    switch (action) {
                                        case ADD_CALENDAR_EVENT:
                                            addCalendarEvent(eventInfo, freqFlag, callbackContext);
                                            break;
                                        case UPDATE_CALENDAR_EVENT:
                                            updateCalendarEvent(eventInfo, freqFlag, callbackContext);
                                            break;
                                        case DELETE_CALENDAR_EVENT:
                                            deleteCalendarEvent(eventInfo, callbackContext);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // 数据解析或日历操作出错时回给页面，不交给 RxJava 的全局处理
                                callbackContext.error(e.getMessage());
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // `permission.name` is denied. But permission.shouldShowRequestPermissionRationale is true.
                            Logger.logDebug("wbb", permission.name + " is denied. More info should be provided.");
                            // The confirm button restarts the whole flow with the same action,
                            // data and callback, so the permission request is made again; the
                            // close button's listener does nothing.
                            showTipsDialog(tActivity.getString(R.string.web_dialog_tips), tActivity.getString(R.string.web_dialog_tips_msg),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            handleCalendarByAction(action, data, callbackContext);
                                        }
                                    });
                        } else {
                            // `permission.name` is denied !
                            showTipsDialog(tActivity.getString(R.string.web_dialog_tips),
                                    tActivity.getString(R.string.web_dialog_tips_go_setting),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToAppSetting();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Builds a two-button CommonDialog on tActivity; confirmListener carries the only action. It
     * is reached from the subscriber, which observes on the main thread.
     */
    private void showTipsDialog(String title, String msg, View.OnClickListener confirmListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(tActivity);

        //提醒标题
        builder.setTitle(title);

        //提醒内容
        builder.setMessage(msg);

        //取消按钮
        builder.setCancelButton(tActivity.getString(R.string.web_close), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //确认按钮
        builder.setConfirmButton(tActivity.getString(R.string.web_option), confirmListener);

        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens this app's details page in system settings, where the user can grant the calendar
     * permissions by hand; nothing here repeats the request afterwards, so the page has to call
     * again.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", tActivity.getPackageName(), null);
        intent.setData(uri);
        tActivity.startActivity(intent);
    }
}
