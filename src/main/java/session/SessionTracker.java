/*
 * Tracks app usage sessions from Activity lifecycle callbacks and a broadcast receiver, and
 * forwards them to a SessionListener. initialize must run first: it sets the clock base, registers
 * the receiver and lifecycle hooks, starts a session and posts the first heartbeat. Resumes record
 * page start times and may restart or renew the session, pauses report page dwell time plus a
 * heartbeat, and the last stop ends the session. While sessionActive is true, a self-rescheduling
 * ping task on a shared handler sends heartbeats every timeoutSeconds. Every time value comes from
 * currentTime.
 */
package session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.analytics.Analytics;
import app.util.PrefsHelper;
import com.appsflyer.ContextProvider;

import app.strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionTracker {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Set in initialize from the manifest debuggable flag; gates logDebug output.
     */
    private boolean DEBUG = false;

    /**
     * Static, so it is shared by every instance: once any tracker has initialized, later
     * initialize calls only log and return.
     */
    private static boolean isInit; //是否初始化

    /**
     * Cleared by endSession and by the receiver; while false, page reports are dropped, the ping
     * chain stops, and the next resume calls startSession.
     */
    private boolean sessionActive = true;    //session开关标志
    /**
     * Decided on each resume and forced true by checkTimeout; renewSession makes a new sessionId
     * only when it is true.
     */
    private boolean newSession = true;  //是否是一个新的session
    private boolean inForeground = false;  //是否在前台显示
    private boolean sessionEnded = false;   //session结束标志

    private Activity activity;

    private long sessionStart = 0; //session开始时间
    /**
     * Paired clock bases for currentTime, taken at construction and again in initialize.
     */
    private long baseElapsed = SystemClock.elapsedRealtime();
    private long baseWallTime = System.currentTimeMillis();

    private List<Activity> activityStack = null;
    /**
     * Reaching 0 on stop ends the session; resume clamps a negative count back to 0.
     */
    private int startedActivities = 0;        //activity活动的个数

    private SessionListener listener;        // session状态接口

    private IntentReceiver receiver; //广播接收器,用于监听Android状态

    private String sessionId = StringDecoder.decode(new byte[]{}, ""); //会话ID，启动时间和随机数拼接得到
    /**
     * Kept by renewals that keep the id, so every report in one id shares this start.
     */
    private long firstSessionTime = 0;    // 新session启动时间
    private final Random random = new Random();

    private long lastPingTime = 0;                        // 最后一次PING时间
    /**
     * Also sets the timeout in checkTimeout: 30 gives a 30000 ms ping delay and a 40000 ms
     * timeout.
     */
    private long timeoutSeconds = 30;                     // 心跳间隔(秒)
    /**
     * Keyed by activity class name, so two instances of one class share an entry and the later
     * resume overwrites its start.
     */
    private final Map<String, Long> pageStartTimes = new LinkedHashMap<>();

    /**
     * The listener is stored before startSession so onSessionStart reaches it.
     */
    public void initialize(Context appContext, SessionListener appListener) {
        if (isInit) {
            //不需要重复初始化
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        resetBaseTimes();

        receiver = new IntentReceiver();// 添加广播接收器,用于监听Android状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        filter.addAction(StringDecoder.decode(new byte[]{}, ""));
        appContext.getApplicationContext().registerReceiver(receiver, filter);

        Application application = (Application) appContext.getApplicationContext();
        DEBUG = isDebug(appContext);

        if (activityStack != null) activityStack.clear();
        activityStack = new LinkedList<>();

        listener = appListener;

        startSession();

        // 注册页面变化的监听器
        registerActivityCallbacks(application);

        ContextProvider.getHandler().postDelayed(pingTask, timeoutSeconds * 1000L);

        // Set last, so an exception above leaves initialize callable again.
        isInit = true;
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedActivities++;

            }

            @Override
            public void onActivityResumed(Activity activity) {
                //距上次暂停超过30秒则上报一次事件
                try {
                    if (listener != null) listener.onActivityResumed(activity);

                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));


                    // A missing value reads as 0, which makes the gap the whole epoch time and so
                    // over 30 s.
                    long lastRecordTime = PrefsHelper.getLong(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);

                    long currentTime = System.currentTimeMillis();

                    long gapTime = currentTime - lastRecordTime;
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + gapTime);
                    // Defaults to keeping the current id; only a gap over 30000 ms marks the next
                    // renewal as new. Example: stored 100000, now 125000 gives 25000, so the id is
                    // kept.
                    newSession = false;
                    if (gapTime > 30 * 1000) {
                        Analytics.logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                        PrefsHelper.putLong(ContextProvider.getContext(),
                                StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                        // Inner try, so a failure in this event call still lets newSession be set
                        // below.
                        try {
                            MobclickAgent.onEvent(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""));
                            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newSession = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String page = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + page);
                // Uses currentTime() rather than the local wall-clock variable, so page times
                // share the session clock base.
                pageStartTimes.put(page, currentTime());
                // newSession, set above, decides whether the restarted session gets a new id.
                if (!sessionActive) {
                    startSession();
                }
                // Runs after startSession, so a session started just now has lastPingTime equal to
                // now and cannot time out here.
                checkTimeout();
                if (startedActivities < 0)
                    startedActivities = 0;


            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) listener.onActivityPaused(activity);

                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // Failures here are swallowed so the page report below still runs.
                    PrefsHelper.putLong(ContextProvider.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
                } catch (Exception e) {

                }
                String page = activity.getComponentName().getClassName();
                logDebug(StringDecoder.decode(new byte[]{}, "") + page);
                // Reports dwell time and a heartbeat before the listener hears of the switch.
                endPage(page);
                if (listener != null) listener.onPageSwitched();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
                startedActivities--;
                // No started activity remains; a later resume restarts the session because
                // sessionActive is then false.
                if (startedActivities == 0) {
                    endSession(StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    private boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void logDebug(String text) {
        if (!DEBUG) return;
        Log.v(TAG, text);
    }

    private Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        } else {
            return null;
        }
    }

    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.remove(activity);
        }
        return false;
    }

    private void releaseResources() {
    }

    private void releaseApplication(Application application) {
    }

    private void resetBaseTimes() {
        baseElapsed = SystemClock.elapsedRealtime();
        baseWallTime = System.currentTimeMillis();
    }

    // 以基准时间加上开机后流逝的时间计算当前时间
    private long currentTime() {
        // Elapsed realtime counts from boot and is not moved by wall-clock changes. Example: base
        // wall 1000000, base elapsed 2000, elapsed now 7000 gives 1005000.
        return baseWallTime + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    private class IntentReceiver extends BroadcastReceiver {  //Android广播监听事件
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // Sends a last heartbeat only while a session runs, then marks it inactive so
                // pings stop and the next resume starts a session.
                if (sessionActive) reportHeartbeat();
                sessionActive = false;
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
            }
        }
    }

    private final Runnable pingTask = new Runnable() {
        @Override
        public void run() {                                     // 心跳任务
            // Returning here posts no next ping; the chain resumes when renewSession schedules
            // again.
            if (!sessionActive) return;
            reportHeartbeat();
        }
    };

    private void startSession() {  //启动会话方法
        logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStart);

        if (listener != null) listener.onSessionStart();
        renewSession(); // 继续会话
    }

    private void renewSession() {  //设置一系列新会话默认参数值
        sessionStart = currentTime();
        // Seeds from both clocks before drawing the id suffix.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if (newSession) {
            // Start time followed by 0 to 999 with no padding, e.g. start 5000 and draw 42 give
            // "500042".
            sessionId = sessionStart + "" + random.nextInt(1000);
            firstSessionTime = sessionStart;   // 记录新会话启动时间
        }
        // Heartbeat durations and the timeout check count from the session start.
        lastPingTime = sessionStart;
        sessionActive = true;
        scheduleHeartbeat();
    }

    private void checkTimeout() {
        long now = currentTime();
        // Timeout is timeoutSeconds plus 10 s. Example: last ping 100000, now 141000 gives 41000,
        // over 40000, so a new id is made; now 139000 keeps the session.
        if (now - lastPingTime > (timeoutSeconds + 10) * 1000) {
            newSession = true;
            renewSession(); // 会话超时,自动刷新一个新会话
        }
    }

    private void endSession(String subject) {
        // Guard makes repeated calls report only once per session.
        if (!sessionActive) return;
        long now = currentTime();
        if (listener != null) {
            // Counts from the latest renewal, while the reported start stays firstSessionTime.
            long duration = now - sessionStart;
            logDebug(StringDecoder.decode(new byte[]{}, "") + subject + StringDecoder.decode(new byte[]{}, "") + duration);
            listener.onSessionEnd(sessionId, firstSessionTime, duration);
        }
        // Set even without a listener, which stops the ping chain.
        sessionActive = false;
    }

    /**
     * If the page has no stored start, unboxing the null throws and the empty catch skips only the
     * page report; the heartbeat below still runs.
     */
    private void endPage(String page) {
        try {
            if (!TextUtils.isEmpty(page)) {
                long start = pageStartTimes.remove(page);
                long now = currentTime();
                long duration = now - start;
                if (listener != null) {
                    reportPage(sessionId, firstSessionTime, page, start, duration);
                }
            }
        } catch (Exception e) {

        }

        reportHeartbeat();
    }

    private void reportPage(String sessionId, long firstSessionTime, String page, long start, long duration) {
        // Dropped while no session runs; the listener is not checked here, endPage checks it
        // before calling.
        if (!sessionActive) return;
        listener.onPageEnd(sessionId, firstSessionTime, page, start, duration);
    }

    private void reportHeartbeat() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            long now = currentTime();
            if (listener != null) {
                // Time since the previous heartbeat or renewal; example: last ping 100000, now
                // 130000 gives 30000.
                long duration = now - lastPingTime;
                listener.onHeartbeat(sessionId, firstSessionTime, lastPingTime, duration);  //从上次ping调用开始，到当前时间的间隔。
                // Advanced only when a listener received the heartbeat.
                lastPingTime = now;
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + duration);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }

        // Rescheduled even after a failure, so the ping chain keeps running.
        scheduleHeartbeat();
    }

    /**
     * Removes pending posts of pingTask, then posts one after timeoutSeconds; handler failures are
     * ignored.
     */
    private void scheduleHeartbeat() {
        try {
            ContextProvider.getHandler().removeCallbacks(pingTask);
        } catch (Exception e) {

        }
        try {
            ContextProvider.getHandler().postDelayed(pingTask, timeoutSeconds * 1000L);
        } catch (Exception e) {

        }
    }
}
