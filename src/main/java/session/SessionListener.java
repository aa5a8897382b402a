/*
 * Callback contract through which the session tracker reports session start and end, heartbeats,
 * page dwell times and activity pause and resume to the application.
 */
package session;

import android.app.Activity;

public interface SessionListener {

    //会话开始
    void onSessionStart();

    //会话结束
    void onSessionEnd(String sessionId, long startTime, long duration);

    //心跳事件
    void onHeartbeat(String sessionId, long startTime, long now, long duration);

    //页面结束，上报停留时长
    void onPageEnd(String sessionId, long startTime, String page, long now, long duration);

    //页面暂停
    void onPageSwitched();

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

}
