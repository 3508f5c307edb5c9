/*
 * Receives push messages, stores them in a local message table, keeps a sorted in-memory copy, and
 * shows notifications whose taps open router pages. Incoming data enters through handlePushData,
 * which skips server ids already stored, posts a business event and, depending on device type and
 * flags, may build a notification whose broadcast the nested receiver turns into a navigation.
 * Message inserts, updates, deletes and reloads run as tasks on one HandlerThread through
 * runInThread, so they happen in the order they were submitted. dbLoaded records whether
 * messageList mirrors the table, and a false value makes the next change reload it. Progress and
 * results go out as numbered EventBus MessageEvents, with lists sorted by pushCache.
 */
package com.obraren.vipgift.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.vipgift.push.data.MessageInfo;

import lib.tools.logging.LogHelper;
import lib.app.common.util.DateUtil;
import lib.modules.common.util.ProcessUtil;
import lib.app.base.config.AppConfig;
import lib.app.base.device.ActivityTracker;
import sdk.scene.core.app.AppContextHolder;
import lib.app.base.device.CptLog;
import lib.app.base.device.DeviceUtil;
import lib.app.base.device.PrefsHelper;
import lib.app.base.event.MessageEvent;
import sdk.lib.business.account.service.AccountService;
import app.lib.business.service.push.PushProviderService;
import lib.app.module.pushsdk.OppoPushHelper;
import lib.app.module.pushsdk.PushSdk;
import lib.app.module.pushsdk.PushStatistics;
import lib.app.module.pushsdk.cache.MessageDatabase;
import lib.app.module.pushsdk.cache.PushCache;
import lib.app.module.pushsdk.service.PushService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    /**
     * 推送类的唯一实例
     */
    public static PushManager instance;

    public MessageDatabase messageDb;
    /**
     * In-memory mirror of the message table, replaced or changed inside worker tasks; subscribers
     * receive sorted copies of it, never this list itself.
     */
    public ArrayList<MessageInfo> messageList;
    public PushCache pushCache;
    public PushService pushService;
    public HandlerThread workerThread;
    public Handler workHandler;
    public Context appContext;
    public String clientId;
    /**
     * Guards clientId so the lazy read in getClientId and the write in setClientId do not
     * interleave.
     */
    public Object lock = new Object();
    /**
     * True while messageList matches the table; when false, the next insert, update, delete or
     * load rebuilds the list from the database instead of patching it.
     */
    public boolean dbLoaded = false;
    public final boolean debugEnabled = AppConfig.isDebug();
    public final String logTag = PushManager.class.getSimpleName();
    public PrefsHelper prefs;
    public Random random;
    /**
     * Upper and lower bounds, both inclusive, for the random request codes and notification ids
     * drawn in showNotification.
     */
    public int maxNotifyId = 100000;
    public int minNotifyId = 1000;
    public AccountService accountService;

    public static final String ROUTER_ACTION = "router_action";
    public static final String INTENT_NOTIFY_ID = "notify_id";
    public static final String INTENT_ROUTER_KEY = "router_key";
    public static final String INTENT_CLIENTSTAT = "clientStat";
    public static final String INTENT_SERVERID = "serverId";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_CONTENT = "content";
    public static final String INTENT_RESPONSE = "responseParams";


    /**
     * Navigates on top of the current activity when one is tracked; otherwise it opens the main
     * page first and starts the target page from its arrival callback.
     */
    public static void jumpToRouterUri(final String uri) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            ARouter.getInstance().build(Uri.parse(uri)).navigation(activity);
        } else {
            // 没有前台页面时先打开主页，再跳转到目标页面
            ARouter.getInstance().build("/main/main/MainActivity").navigation(AppContextHolder.getApplicationContext(), new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    // Runs only after the main page has arrived, so the target page opens above
                    // it.
                    ARouter.getInstance().build(Uri.parse(uri)).navigation();
                }
            });
        }
    }


    /**
     * The worker thread is started here, before anything can call runInThread; without workHandler
     * every submitted task would be dropped.
     */
    public PushManager(Context context) {
        appContext = context.getApplicationContext();
        messageDb = MessageDatabase.getInstance(context);
        pushService = PushService.getInstance(context);
        workerThread = new HandlerThread("PushManager");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        messageList = new ArrayList<>();
        pushCache = new PushCache();
        prefs = PrefsHelper.getDefaultSharedPreference(context);
        accountService = (AccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation();
        initRandom();
    }

    /**
     * 获取推送功能的唯一实例
     *
     * @return 推送功能实例
     */
    public synchronized static PushManager getInstance(Context context) {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance; the context matters only on that first call.
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    private void initRandom() {
        random = new Random();
    }

    public void handlerSignInStatus(String responseParams) {
        if (TextUtils.isEmpty(responseParams)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseParams);
            JSONObject businessParams = jsonObject.getJSONObject("businessParams");
            if (businessParams == null) {
                return;
            }

            // Only eventCode 9999 reads serverTime and signinStatus; getInt and getString throw
            // JSONException when a field is missing, and the catch below prints it.
            int eventCode = businessParams.getInt("eventCode");
            if (eventCode == 9999) {
                String serverTime = businessParams.getString("serverTime");
                int status = businessParams.getInt("signinStatus");
                DateUtil.getStringDateShort().equals(serverTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a broadcast carrying the message fields for the tap, wraps it in an immutable
     * PendingIntent and hands everything to the push provider service, which shows the
     * notification.
     */
    @SuppressWarnings("deprecation")
    private void showNotification(MessageInfo messageInfo) {
        // Stays empty when responseParams is not valid JSON, and optString also gives an empty
        // string when noticeBarUrl is absent; the receiver then opens the launch page.
        String routerKey = "";
        try {
            JSONObject jsonObject = new JSONObject(messageInfo.getResponseParams());
            routerKey = jsonObject.optString("noticeBarUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 点击通知栏时发送的广播，带上跳转路由和消息内容
        Intent intent = new Intent(ROUTER_ACTION);
        // Restricting the broadcast to this package keeps it away from receivers in other apps.
        intent.setPackage(appContext.getPackageName());
        intent.putExtra(INTENT_ROUTER_KEY, routerKey);
        intent.putExtra(INTENT_CLIENTSTAT, messageInfo.getClientStat());
        intent.putExtra(INTENT_SERVERID, messageInfo.getServerId());
        intent.putExtra(INTENT_TITLE, messageInfo.getTitle());
        intent.putExtra(INTENT_CONTENT, messageInfo.getContent());
        intent.putExtra(INTENT_RESPONSE, messageInfo.getResponseParams());
        // 100000 - 1000 + 1 = 99001, so nextInt yields 0..99000 and the code falls in
        // 1000..100000. PendingIntents whose intents differ only in extras are matched by request
        // code, and FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification with
        // an equal code.
        int requestCode = random.nextInt(maxNotifyId - minNotifyId + 1) + minNotifyId;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Drawn separately from the same range; a notification posted with an id that is already
        // showing replaces that notification.
        int notifyId = random.nextInt(maxNotifyId - minNotifyId + 1) + minNotifyId;
        PushProviderService pushProviderService = (PushProviderService) ARouter.getInstance().build("/push/provider/PushProviderService").navigation();
        pushProviderService.notificationNotify(appContext, notifyId, pendingIntent, messageInfo.getTitle(),
                messageInfo.getContent(), messageInfo.getTitleNew(), messageInfo.getContentNew(), messageInfo.getMsgStyle(), messageInfo.getIconUrl(), messageInfo.getArriveVoice());
    }

    private String currentUserId() {
        return null;
    }

    public boolean checkSQLiteHasMessageByServerId(String serverId) {
        return messageDb.hasMessageByServerId(serverId);
    }

    public synchronized void handleNotification(MessageInfo messageInfo) {
        // Types 1 and 3 show a notification. Type 0 and every other value are stored and
        // dispatched elsewhere but show nothing.
        int notificationType = messageInfo.getNotifyType();
        switch (notificationType) {
            // 通知栏显示
            case 1:
            case 3:
                showNotification(messageInfo);
                break;
            // 静默显示
            case 0:
            default:
                break;
        }
    }

    public void updateClientID(final int returnType, final String token) {
        // The token is saved before the network call, so it is kept locally even when the request
        // fails or throws JSONException.
        savePushIdAndType(token, returnType);
        try {
            CptLog.cptLog("updateClientID" + "  " + returnType + "   " + token);
            pushService.updatePushID(returnType, token, "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CptLog.cptLog("绑定pushId成功" + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    CptLog.cptLog("绑定pushId失败" + error.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            CptLog.cptLog("绑定pushId失败" + e.getMessage());
        }

    }

    public void savePushIdAndType(String token, int returnType) {
        // This local shadows the prefs field; both come from the same default preference store.
        PrefsHelper prefs = PrefsHelper.getDefaultSharedPreference(appContext);
        // Each supported returnType (1, 2, 3, 5, 6) writes the token and the type under its own
        // pair of keys. Other values write nothing, but commit still runs.
        switch (returnType) {
            case 1:
                prefs.putString("push_key_clientid_getui", token);
                prefs.putInt("push_key_type_getui", returnType);
                break;
            case 3:
                prefs.putString("push_key_token_huawei", token);
                prefs.putInt("push_key_type_huawei", returnType);
                break;
            case 2:
                prefs.putString("push_key_registerid_xiaomi", token);
                prefs.putInt("push_key_type_xiaomi", returnType);
                break;
            case 5:
                prefs.putString("push_key_req_oppo", token);
                prefs.putInt("push_key_type_oppo", returnType);
                break;
            case 6:
                prefs.putString("push_key_req_vivo", token);
                prefs.putInt("push_key_type_vivo", returnType);
                break;
            default:
                break;
        }
        prefs.commit();
    }

    /**
     * 更新消息
     */
    public void updateMessageInfo(final MessageInfo messageInfo, final boolean needAlarm) {
        if (needAlarm) {
            // Event 11 is posted before the work starts. The task then posts 13 on failure or 12
            // with a map on success, and only when needAlarm is set.
            notifyPushEvent(11);
        }
        runInThread(new Runnable() {
            @Override
            public void run() {
                boolean isSucess = false;
                if (messageDb != null) {
                    long retValue = messageDb.updateMessageToDb(messageInfo);
                    // The update counts as successful only when updateMessageToDb returns a
                    // positive value; otherwise the cached list is left as it was.
                    if (retValue > 0) {
                        isSucess = true;
                    }
                }
                if (!isSucess) {
                    if (needAlarm) {
                        notifyPushEvent(13);
                    }
                    return;
                }

                // A reload already contains the updated row, so no patch is needed. When the list
                // is loaded, every cached entry with the same id gets the new fields copied in.
                if (!dbLoaded) {
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    messageList.clear();
                    if (messageDb != null) {
                        messageList = messageDb.getAllMessageInfosFromDB();
                        dbLoaded = true;
                    }
                } else {
                    for (MessageInfo mi : messageList) {
                        if (mi != null && mi.getId() == messageInfo.getId()) {
                            mi.copyMessageInfo(messageInfo);
                        }
                    }

                }

                if (needAlarm) {
                    // The copy gives subscribers a snapshot they can read while later worker tasks
                    // keep changing messageList.
                    ArrayList<MessageInfo> messageInfoRet = new ArrayList<MessageInfo>();
                    messageInfoRet.addAll(messageList);
                    if (debugEnabled) {
                        LogHelper.t(logTag).i("updateMessageInfo========" + ProcessUtil
                                .getCurProcessName(appContext));
                        for (MessageInfo mInfo : messageInfoRet) {
                            LogHelper.t(logTag).i("messageInfo.toString():" + mInfo.toString());
                        }
                    }

                    // pushCache serves as the Comparator that sets the order subscribers see.
                    Collections.sort(messageInfoRet, pushCache);
                    Map<String, Object> objMap = new HashMap<>();
                    objMap.put("key_all_message_info", messageInfoRet);
                    objMap.put("key_update_message_info", messageInfo);
                    notifyPushEvent(12, objMap);
                }
            }
        });
    }

    /**
     * 删除一条或者多条到消息
     */
    public void deleteMessageInfos(final ArrayList<MessageInfo> messageInfo, final boolean needAlarm) {
        if (needAlarm) {
            // Event 8 is posted before the work. The task then posts 10 on failure or 9 with the
            // remaining list and the deleted items on success, all only when needAlarm is set.
            notifyPushEvent(8);
        }

        runInThread(new Runnable() {
            @Override
            public void run() {
                boolean isSucess = false;
                if (messageDb != null) {
                    long retValue = messageDb.deleteMessageInfosFromDb(messageInfo);
                    if (retValue > 0) {
                        isSucess = true;
                    }
                }
                if (!isSucess) {
                    if (needAlarm) {
                        notifyPushEvent(10);
                    }
                    return;
                }

                if (!dbLoaded) {
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    messageList.clear();
                    if (messageDb != null) {
                        messageList = messageDb.getAllMessageInfosFromDB();
                        dbLoaded = true;
                    }
                } else {
                    // Walking backwards keeps removals from shifting entries not yet visited.
                    // Example: cached ids [3, 5, 7] with {5} to delete. i=2 keeps 7, i=1 removes
                    // 5, and i=0 then still reads 3.
                    for (int i = messageList.size() - 1; i >= 0; i--) {
                        MessageInfo mi = messageList.get(i);
                        if (mi != null) {
                            for (MessageInfo minfo : messageInfo) {
                                if (minfo != null && mi.getId() == minfo.getId()) {
                                    messageList.remove(mi);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (needAlarm) {
                    ArrayList<MessageInfo> messageInfoRet = new ArrayList<>();
                    messageInfoRet.addAll(messageList);
                    if (debugEnabled) {
                        LogHelper.t(logTag).i("deleteMessageInfos========" + ProcessUtil
                                .getCurProcessName(appContext));
                        for (MessageInfo mInfo : messageInfoRet) {
                            LogHelper.t(logTag).i("messageInfo.toString():" + mInfo.toString());
                        }
                    }
                    Collections.sort(messageInfoRet, pushCache);
                    Map<String, Object> objMap = new HashMap<>();
                    objMap.put("key_all_message_info", messageInfoRet);
                    objMap.put("key_delete_message_info", messageInfo);
                    notifyPushEvent(9, objMap);
                }
            }
        });
    }

    /**
     * 根据ID删除一条消息
     */
    public void deleteMessageById(long id) {
        // Posts 8, then 9 or 10 without a payload. Unlike the other deletes, success here means
        // any return value other than -1.
        notifyPushEvent(8);
        MessageInfo mInfo = new MessageInfo();
        mInfo.setId(id);
        // The row and the cached list change on the worker thread, like every other change to them.
        runInThread(() -> {
            boolean isSucess = false;
            long retValue = messageDb.deleteMessageFromDb(mInfo);
            if (retValue != -1) {
                isSucess = true;
            }
            if (!isSucess) {
                notifyPushEvent(10);
            } else {
                // The row is dropped from the cached list by id; a stale list is rebuilt anyway on
                // the next change while dbLoaded is false.
                messageList.removeIf(mi -> mi != null && mi.getId() == id);
                notifyPushEvent(9);
            }
        });
    }

    /**
     * 加载所有消息
     */
    public void loadAllMessageInfo() {
        // Without forcing, a loaded list is reused and only sorted and posted again.
        loadAllMessageInfo(false);
    }

    /**
     * 加载所有消息
     */
    public void loadAllMessageInfo(final boolean requireLoadData) {
        // Event 5 is posted before the work. Event 6 then carries the sorted list, or event 7 is
        // posted when the database has been released.
        notifyPushEvent(5);
        runInThread(new Runnable() {
            @Override
            public void run() {
                // Reloads when nothing is cached (yet, or since an eventCode delete) or when the
                // caller forces it. Rows with
                // response_type 0 and has_handle 1 are deleted before each reload.
                if (!dbLoaded || requireLoadData) {
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    messageList.clear();
                    if (messageDb != null) {
                        messageDb.delete("message", "response_type = 0 and has_handle = 1", null);
                        // This reload filters by currentUserId(), while the reloads in the other
                        // methods call getAllMessageInfosFromDB without an argument.
                        messageList = messageDb.getAllMessageInfosFromDB(currentUserId());
                        dbLoaded = true;
                    } else {
                        notifyPushEvent(7);
                        return;
                    }
                }

                // The list is copied before sorting so the cached order is not changed by the
                // comparator.
                ArrayList<MessageInfo> messageInfoRet = new ArrayList<>();
                messageInfoRet.addAll(messageList);
                if (debugEnabled) {
                    LogHelper.t(logTag).i("loadAllMessageInfo========" + ProcessUtil
                            .getCurProcessName(appContext));
                    for (MessageInfo mInfo : messageInfoRet) {
                        LogHelper.t(logTag).i("messageInfo.toString():" + mInfo.toString());
                    }
                }

                Collections.sort(messageInfoRet, pushCache);
                notifyPushEvent(6, messageInfoRet);
            }
        });
    }

    /**
     * 处理服务器推送过来的消息
     *
     * @param messageInfo
     */
    public synchronized void handleGetMsgData(final MessageInfo messageInfo) {
        // 如果消息数据异常跳过次条数据
        if (messageInfo == null) {
            return;
        }
        // Runs first, so any delete for a matching eventCode is queued ahead of this message's
        // insert task.
        checkNeedDeleteByBoxPush(messageInfo);
        // The stored time is the moment of receipt on this device, replacing any value already in
        // the message.
        messageInfo.setTime(System.currentTimeMillis());
        if (messageInfo.getUserId() == null) {
            messageInfo.setUserId(currentUserId());
        }
        // When neither the message nor currentUserId() supplies a user id, the message is filed
        // under USERID_FOR_ALL.
        if (messageInfo.getUserId() == null) {
            messageInfo.setUserId(MessageInfo.USERID_FOR_ALL);
        }
        // 把数据保存到数据库
        runInThread(new Runnable() {
            @Override
            public void run() {
                if (messageDb != null) {
                    long messageId = messageDb.addMessageToDb(messageInfo);
                    // A failed insert (-1) ends the task without an event, a list change or the
                    // new-message flag.
                    if (messageId == -1) {
                        return;
                    }
                    // The row id is stored on the object so later updates and deletes by id match
                    // this cached entry.
                    messageInfo.setId(messageId);
                    if (debugEnabled) {
                        LogHelper.t(logTag).i("handleGetMsgData========");
                        LogHelper.t(logTag).i("messageInfo.toString():" + messageInfo.toString());
                    }
                    if (!dbLoaded) {
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                        }
                        messageList.clear();
                        if (messageDb != null) {
                            messageList = messageDb.getAllMessageInfosFromDB();
                            dbLoaded = true;
                        }
                    } else {
                        // The list is appended only when it is loaded; otherwise the reload above
                        // already includes the new row.
                        messageList.add(messageInfo);
                    }

                    Map<String, Object> objMap = new HashMap<>();
                    ArrayList<MessageInfo> messageInfoRet = new ArrayList<>();
                    messageInfoRet.addAll(messageList);
                    Collections.sort(messageInfoRet, pushCache);
                    objMap.put("key_all_message_info", messageInfoRet);
                    objMap.put("key_new_message_info", messageInfo);
                    notifyPushEvent(4, objMap);
                    // The has_new_message flag is persisted only after a successful insert and the
                    // event 4 post.
                    prefs.putBoolean("has_new_message", true);
                    prefs.commit();
                }
            }
        });

    }

    public void cleanup() {
        // The database and service singletons are released. Worker tasks then skip their database
        // work because messageDb is null, and runInThread drops any new task because workHandler
        // is null.
        MessageDatabase.destory();
        messageDb = null;
        PushService.destory();
        pushService = null;
        if (workerThread != null) {
            // quit stops the looper without running tasks still waiting in its queue.
            workerThread.quit();
            workerThread = null;
        }
        workHandler = null;
        appContext = null;
    }

    /**
     * 指定规则内部过滤
     */
    public void checkNeedDeleteByBoxPush(MessageInfo messageInfo) {
        String responseParamsRet = messageInfo.getResponseParams();
        if (!TextUtils.isEmpty(responseParamsRet)) {
            try {
                JSONObject jsonObject = new JSONObject(responseParamsRet);
                // optString returns the JSON text of a nested object as well as a plain string, so
                // businessParams parses the same way whether it was sent as an object or as a JSON
                // string.
                String businessParams = jsonObject.optString("businessParams");
                if (!TextUtils.isEmpty(businessParams)) {
                    JSONObject obj = new JSONObject(businessParams);
                    String event_code = obj.optString("eventCode");  //获取到推送内容里对应的event_code
                    if (!TextUtils.isEmpty(event_code)) {
                        // The code is compared as a string, so a numeric 2001 and the string
                        // "2001" both trigger the delete.
                        if (event_code.equals(String.valueOf(2001))) {
                            handleDeleteAppointEventCode(String.valueOf(2001));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void handleDeleteAppointEventCode(String eventCode) {
        // On the worker thread, so it runs after the inserts already queued. The cached list is
        // reloaded from the database at its next change.
        runInThread(() -> {
            messageDb.deleteLastAppointEventCode(eventCode);
            dbLoaded = false;
        });
    }

    /**
     * Every call registers a new receiver instance. From API 33 it is not exported; below that it
     * takes only senders holding this app's signature permission. Either way only broadcasts from
     * this app reach it.
     */
    public void registerReceiver(Context context) {
        RouterBroadcastReceiver receiver = new RouterBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ROUTER_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 处理所有处理推送业务逻辑的地方 解析推送内容
     */
    public void handlePushData(MessageInfo messageInfo, boolean isNeedDisplay) {
        // Every caller is serialised on the class object, so the duplicate check and the dispatch
        // for one message finish before the next message is checked.
        synchronized (PushManager.class) {
            // A message whose serverId already has a stored row is skipped completely, with no
            // business event and no notification.
            if (!checkSQLiteHasMessageByServerId(
                    messageInfo.getServerId())) {
                postBusinessEvent(messageInfo);
                // Device type 1 shows whenever display is requested. Type 6 shows only while
                // PushSdk is not initialised, and type 5 only while isIsOpenOPPOPush() is false.
                // Every other type shows only when passThrough is not 1.
                if (DeviceUtil.getDeviceType() == 1) {
                    if (isNeedDisplay) {
                        handleNotification(messageInfo);
                    }
                } else if (DeviceUtil.getDeviceType() == 6) {
                    if (isNeedDisplay && !PushSdk.getInstance().isInitialize()) {
                        handleNotification(messageInfo);
                    }
                } else if (DeviceUtil.getDeviceType() == 5) {
                    if (isNeedDisplay && !OppoPushHelper.getInstance().isIsOpenOPPOPush()) {
                        handleNotification(messageInfo);
                    }
                } else if (isNeedDisplay && messageInfo.getPassThrough() != 1) {
                    handleNotification(messageInfo);
                }
            }

        }
    }

    /**
     * 提交到工作线程运行
     *
     * @param runnable
     */
    public void runInThread(Runnable runnable) {
        // After cleanup the handler is null, and the task is silently discarded.
        if (workHandler == null) {
            return;
        }
        Looper curLooper = Looper.myLooper();
        // Called from the worker thread itself, the task runs immediately instead of being queued
        // behind later tasks. A task that calls runInThread therefore finishes its nested work
        // inline.
        if (curLooper != null && curLooper == workHandler.getLooper()) {
            runnable.run();
        } else {
            workHandler.post(runnable);
        }
    }

    public synchronized void postBusinessEvent(MessageInfo messageInfo) {
        try {
            // 只有内容是合法 JSON 时才分发业务事件
            new JSONObject(messageInfo.getResponseParams());

            // Event 16 carries the raw responseParams string, not the parsed object. The catch
            // below swallows any parse failure, so invalid content posts nothing.
            EventBus.getDefault().post(new MessageEvent(16, messageInfo.getResponseParams()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyPushEvent(int eventType) {
        EventBus.getDefault().post(new MessageEvent(eventType));
    }

    public void notifyPushEvent(int eventType, Object eventObj) {
        EventBus.getDefault().post(new MessageEvent(eventType, eventObj));
    }

    public String getClientId() {
        synchronized (lock) {
            // The id is loaded once from the database on the caller's thread. A null result is
            // retried on the next call as long as messageDb exists.
            if (clientId == null && messageDb != null) {
                clientId = messageDb.getClientId(appContext);
            }
        }
        return clientId;
    }

    public void setClientId(final String newClientId) {
        // The write runs on the worker thread, so a getClientId call made before the task runs can
        // still return the old value.
        runInThread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    clientId = newClientId;
                    if (messageDb != null) {
                        messageDb.saveClientId(appContext, clientId);
                    }
                }
            }
        });
    }

    /**
     * 处理通知栏点击的广播，统计点击并跳转到对应路由
     */
    public static class RouterBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Any broadcast whose action is not ROUTER_ACTION is ignored.
            if (intent == null || !intent.getAction().equals(ROUTER_ACTION)) {
                return;
            }

            String routerKey = intent.getStringExtra(INTENT_ROUTER_KEY);
            String title = intent.getStringExtra(INTENT_TITLE);
            int clientStat = intent.getIntExtra(INTENT_CLIENTSTAT, 0);
            String serverId = intent.getStringExtra(INTENT_SERVERID);
            String content = intent.getStringExtra(INTENT_CONTENT);
            String responseParams = intent.getStringExtra(INTENT_RESPONSE);
            // An empty route opens the launch page, and no click statistics are recorded.
            if (TextUtils.isEmpty(routerKey)) {
                ARouter.getInstance()
                        .build("/app/LaunchActivity")
                        .navigation();
            } else {
                try {
                    // Clicks are counted only when clientStat is 1; a missing extra reads as 0.
                    if (clientStat == 1) {
                        MessageInfo mInfo = new MessageInfo();
                        mInfo.setServerId(serverId);
                        mInfo.setTitle(title);
                        mInfo.setContent(content);
                        PushStatistics.statisticsPushBarClickId(mInfo);
                    }
                    // The server id is added as a query parameter. "/a/b" becomes
                    // "/a/b?pushArriveId=42", and "/a/b?x=1" becomes "/a/b?x=1&pushArriveId=42".
                    if (routerKey.contains("?")) {
                        routerKey += "&pushArriveId=" + serverId;
                    } else {
                        routerKey += "?pushArriveId=" + serverId;
                    }
                    jumpToRouterUri(routerKey);
                } catch (Exception e) {
                    // Navigation errors are caught here. The log line appears only in debug
                    // builds, and the stack trace is always printed.
                    if (AppConfig.isDebug()) {
                        LogHelper.e("通知栏跳转出错");
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    public void handlePushDataByNotification(MessageInfo messageInfo) {
        // Display requested; handlePushData still applies its duplicate, device-type and flag
        // checks.
        handlePushData(messageInfo, true);
    }

    public void handlePushDataNotNotification(MessageInfo messageInfo) {
        // The message is deduplicated and dispatched as a business event, but never shown as a
        // notification.
        handlePushData(messageInfo, false);
    }
}
