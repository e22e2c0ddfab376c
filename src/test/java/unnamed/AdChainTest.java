package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.apkmonitor.ApkMonitorActivity;

import info.cloneapp.belvatia.arm64.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdChainTest {

    @After
    public void restoreLogLevel() {
        Logger.level = Log.ERROR;
    }

    @Test
    public void placeTriesEveryNetworkInOrderAndShowsNoAd() {
        Logger.level = Log.VERBOSE;
        MultipleAdManager.init(RuntimeEnvironment.getApplication());
        // The shipped DU, InMobi and PingStart ids of place 24 are placeholders that don't parse,
        // so those networks would not be asked at all; give them numeric ids.
        AdViewFactory.placementIds.put(86, "86");
        AdViewFactory.trackingIds.put(87, "87");
        AdViewFactory.slotIds.put(88, "88");
        ApkMonitorActivity activity = Robolectric.buildActivity(ApkMonitorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ShadowLog.clear();

        activity.findViewById(R.id.ea).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<String> steps = new ArrayList<>();
        String lastNetwork = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SimpleADSdk")) {
            String msg = item.msg;
            if (msg.matches("\\d\\. Request .*")) {
                steps.add(msg.substring(0, 1));
                lastNetwork = msg.startsWith("4. Request dap") ? "du"
                        : msg.startsWith("4. Request solo") ? "pingstart" : msg.startsWith("4. Request inmobi") ? "inmobi" : null;
            } else if (msg.startsWith("requestNativeAdByAdmob onError")) {
                steps.add("admob");
            } else if (msg.startsWith("requestNativeAdByDU ad onError")) {
                steps.add("du");
            } else if (msg.startsWith("requestNativeAdByPingStart ad onError")) {
                steps.add("pingstart");
            } else if (msg.startsWith("requestNativeAdByInMobi ad onError")) {
                steps.add("inmobi");
            }
        }
        // Three AdMob tiers of two units each, then the network that the clock picks for tier 4.
        assertEquals(List.of("1", "admob", "admob", "2", "admob", "admob", "3", "admob", "admob", "4", lastNetwork),
                steps);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ee)).getChildCount());
    }
}
