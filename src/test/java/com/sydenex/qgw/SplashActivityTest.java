/*
 * Robolectric tests that start SplashActivity from the manifest's launcher intent and walk it
 * through the privacy-policy dialog, the permission explanation, the permission request with code
 * 800, X5 start-up and the timed hand-off to MainActivity. setUp gives each test a fresh SPUtils
 * store and sends RxJava's computation scheduler to a TestScheduler, so the 1500 ms delay only
 * passes when a test advances it. The click and press helpers drain the main looper after each
 * action, so dialogs and activity starts triggered by it are visible to the next assertion.
 */
package com.sydenex.qgw;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the launch flow from SplashActivity as Android starts it, with RxJava's clock in the test's hands.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Order matters: the request-800 test compares this list in order with what the activity
     * requested, and the same array is granted up front to skip the request.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Application app;
    private TestScheduler clock;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // utilcodex keeps its Application and its SPUtils in statics that outlive each test's Application.
        Utils.init(app);
        // Emptying the cached instances makes the next SPUtils.getInstance() build a fresh one for
        // this test, so an agree_privacy written by one test cannot carry into the next.
        Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        clock = new TestScheduler();
        // Installed before any launch because the delay is scheduled on the computation scheduler
        // while the activity starts; that timer then fires only on clock.advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so later tests see RxJava's real schedulers again.
        RxJavaPlugins.reset();
    }

    @Test
    public void launchIsFullScreenWithoutTitleOrNavigation() {
        SplashActivity splash = launch();
        Window window = splash.getWindow();
        int flags = window.getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertNull(splash.getSupportActionBar());
        // The content frame holds exactly one child, the splash's own view.
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        // Masked so that other visibility bits the window may carry don't break the comparison.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, window.getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void agreeingToThePolicySavesItAndExplainsPermissions() {
        launch();
        AlertDialog policy = latestDialog();
        assertTrue(message(policy).startsWith("星辰游戏隐私政策"));
        // Back leaves the policy dialog open, so the only ways out are its two buttons.
        policy.onBackPressed();
        assertTrue(policy.isShowing());
        click(policy, BUTTON_POSITIVE);
        // Agreeing stores agree_privacy as true, and the permission explanation follows straight
        // away.
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        assertTrue(message(latestDialog()).startsWith("游戏需要一些必要权限"));
    }

    @Test
    public void returningUserIsAskedOnlyForPermissionsWithRequest800() {
        // With the policy already agreed, launch skips it, so exactly one dialog, the explanation,
        // is shown.
        SPUtils.getInstance().put("agree_privacy", true);
        SplashActivity splash = launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog explanation = latestDialog();
        assertTrue(message(explanation).startsWith("游戏需要一些必要权限"));
        assertFalse(shadowOf(explanation).isCancelable());
        click(explanation, BUTTON_POSITIVE);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(800, request.requestCode);
        assertEquals(Arrays.asList(PERMS), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void refusingEitherDialogExitsTheApp() {
        SplashActivity splash = launch();
        // Refusing the policy exits before anything is saved, so a later launch asks again.
        assertExits(() -> click(latestDialog(), BUTTON_NEGATIVE));
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getInstance().contains("agree_privacy"));

        SPUtils.getInstance().put("agree_privacy", true);
        splash = launch();
        // Refusing the explanation also exits, and no permission request is made.
        assertExits(() -> click(latestDialog(), BUTTON_NEGATIVE));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void heldPermissionsStartX5AndOpenMainActivityAfter1500ms() {
        SPUtils.getInstance().put("agree_privacy", true);
        // With every permission already held, launch goes straight to X5 start-up without any
        // dialog.
        shadowOf(app).grantPermissions(PERMS);
        SplashActivity splash = launch();
        assertTrue(x5Started());
        Intent main = assertMainActivityOpensAfter1500ms(splash);
        // Building MainActivity from the captured intent checks that it starts and stays open.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(opened.isFinishing());
    }

    @Test
    public void onlyAnAnswerToRequest800GoesOn() {
        SPUtils.getInstance().put("agree_privacy", true);
        SplashActivity splash = launch();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // A result for code 801 is ignored: even with the delay elapsed, X5 is not started and no
        // activity opens.
        splash.onRequestPermissionsResult(801, PERMS, denied);
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        assertFalse(x5Started());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The matching code 800 goes on even though every permission was denied.
        splash.onRequestPermissionsResult(800, PERMS, denied);
        assertTrue(x5Started());
        assertMainActivityOpensAfter1500ms(splash);
    }

    @Test
    public void homeIsConsumedAndBackLeaves() {
        SplashActivity splash = launch();
        // Home is reported as handled and leaves the splash open, while back finishes it.
        assertTrue(press(splash, KeyEvent.KEYCODE_HOME));
        assertFalse(splash.isFinishing());
        press(splash, KeyEvent.KEYCODE_BACK);
        assertTrue(splash.isFinishing());
    }

    /** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest names any other activity as the launcher.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Returns the intent that opens MainActivity, started no sooner than 1500 ms on. */
    private Intent assertMainActivityOpensAfter1500ms(SplashActivity splash) {
        // Nothing may start at 1499 ms; one more millisecond, exactly 1500, must start
        // MainActivity, which checks both sides of the delay.
        clock.advanceTimeBy(1499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        // getNextStartedActivity takes the intent off the queue, so a further call returns null.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash finishes itself once MainActivity is started.
        assertTrue(splash.isFinishing());
        return main;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work the click posted, such as dismissing the dialog and showing the next
        // one.
        shadowOf(getMainLooper()).idle();
    }

    /** Returns whether the key press was handled. */
    private static boolean press(SplashActivity splash, int keyCode) {
        // Only the down event's result is returned; the up event completes the press for handlers
        // that act on release.
        boolean handled = splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(getMainLooper()).idle();
        return handled;
    }

    /** QbSdk.initX5Environment makes its core folders (app_tbs, or app_tbs_64) as soon as it is called. */
    private boolean x5Started() {
        return Arrays.stream(app.getDataDir().list()).anyMatch(name -> name.startsWith("app_tbs"));
    }

    /** AppUtils.exitApp() ends in System.exit(0), which here throws instead of ending the test JVM. */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable action) {
        // Kept so the finally block can put it back and later code can exit normally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Turns the exit into an exception that the catch below takes as success.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            // Reached only if the action returned; the AssertionError it throws is not a
            // SecurityException, so the catch lets it through.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
