/*
 * Launches GameActivity through create, start, resume and visible, then prints what the start set
 * up: the application and activity classes, whether the foreground flag is set, the SDK init flag,
 * each content view child with its background, the activity billing holds, and each event recorded
 * by the Umeng analytics class.
 */
package example;

import android.view.ViewGroup;

import com.android.game.GameActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.BillingState;
import app.bridge.SdkLifecycleManager;

/** The README's start: Robolectric plays the host, launching the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + ", resumed in foreground: " + com.appsflyer.ContextProvider.inForeground);
        System.out.println("sdk initialized: " + SdkLifecycleManager.getInstance().initialized);
        for (int i = 0; i < content.getChildCount(); i++) {
            System.out.println("content view child: " + content.getChildAt(i) + " background " + content.getChildAt(i).getBackground());
        }
        System.out.println("billing attached to: " + BillingState.activity);
        // Prints nothing when no event was recorded; the test makes no assertion, so it fails only
        // if the launch throws.
        for (MobclickAgent.Event event : MobclickAgent.events) {
            System.out.println("session tracker runs, reported to Umeng: " + event.name + " " + event.attributes);
        }
    }
}
