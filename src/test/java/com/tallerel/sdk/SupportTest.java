/*
 * Checks helpers the plug-in relies on, each with its own fixtures: permission polling in
 * PermissionUtils, the OAID listener's queue, the packaged channel id and the crash handler that
 * startPlugin installs. The crash test restores the default handler it replaced.
 */
package com.tallerel.sdk;

import static com.lorvetor.sdk.example.HostExample.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import app.oaid.callback.OaidQueueListener;

import com.lorvetor.sdk.example.HostExample;
import com.lorvetor.sdk.plugin.PermissionUtils;
import com.tallerel.sdk.api.TalleRelSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * Robolectric builds a new application for each test, so permissions and meta-data set here do
     * not carry into other tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsGrantAtOnceWhenHeldOrAfterPollingAndDenyWhenPollingEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        final List<String> results = new ArrayList<>();
        PermissionUtils.OnPermissionListener listener = new PermissionUtils.OnPermissionListener() {
            public void onPermissionGranted() {
                results.add("granted");
            }

            public void onPermissionDenied() {
                results.add("denied");
            }
        };
        shadowOf(app).grantPermissions(permissions);
        // Already held, so the listener fires at once, before any looper time passes.
        PermissionUtils.requestPermissions(activity, permissions, listener);
        assertEquals("[granted]", results.toString());

        shadowOf(app).denyPermissions(permissions);
        PermissionUtils.requestPermissions(activity, permissions, listener);
        // Denied when requested and granted after 2 s. One more second of looper time is enough
        // for the next check to see the grant and report it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(app).grantPermissions(permissions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[granted, granted]", results.toString());

        shadowOf(app).denyPermissions(permissions);
        PermissionUtils.requestPermissions(activity, permissions, listener);
        // Never granted: after 5 s there are still only two results, and the denial arrives by 6
        // s, so polling gives up between those points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[granted, granted, denied]", results.toString());
    }

    @Test
    public void oaidListenerQueuesTheOaidOrAnEmptyStringAndLogsAFailure() {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        OaidQueueListener listener = new OaidQueueListener(queue);
        // true with a supplier queues its OAID. false queues "" without touching the null
        // supplier. A throwing supplier queues nothing and logs under tag OAID, so the third poll
        // is null.
        listener.OnSupport(true, () -> "oaid-1");
        listener.OnSupport(false, null);
        listener.OnSupport(true, () -> {
            throw new IllegalStateException("no id");
        });
        assertEquals("oaid-1", queue.poll());
        assertEquals("", queue.poll());
        assertNull(queue.poll());
        assertTrue(logs("OAID").contains("Fail to add: no id"));
    }

    @Test
    public void channelIdComesFromThePackagedSetting() {
        // Both a null context and an app without HUME_CHANNEL meta-data give null.
        assertNull(TalleRelSDK.getTChannelId(null));
        assertNull(TalleRelSDK.getTChannelId(app));
        Bundle settings = new Bundle();
        settings.putString("HUME_CHANNEL", "hume-7");
        // Replaces the app's whole meta-data Bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = settings;
        assertEquals("hume-7", TalleRelSDK.getTChannelId(app));
    }

    @Test
    public void initInstallsTheCrashHandlerThatHandsTheCrashOn() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before startPlugin, so the handler the SDK installs during init finds this
        // recorder as the one to hand crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            HostExample.startPlugin(null, "{}", new ArrayList<>());
            RuntimeException crash = new RuntimeException("boom");
            // Calls the SDK's handler directly. It must log the stack under TALLEREL-SDK and pass
            // the very same Throwable on to the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get(0));
            assertTrue(logs("TALLEREL-SDK").contains("java.lang.RuntimeException: boom"));
        } finally {
            // Restores the JVM-wide handler so later tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
