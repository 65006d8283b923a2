package com.valremex.thirdparttest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valremex.thirdparttest.common.view.LoginActivity;
import com.valremex.thirdparttest.common.view.ProjectListActivity;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.StubServer;

import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the stub server of stubs/, which each test class starts
 * on a free port of this machine; the config server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer sStub;

    @BeforeClass
    public static void startStub() throws Exception {
        sStub = new StubServer().start(0);
        System.setProperty(RetrofitProvider.CONFIG_SERVER_PROPERTY, "http://localhost:" + sStub.port() + "/");
    }

    @AfterClass
    public static void stopStub() {
        sStub.stop();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Chooses the project by host and port on the settings screen, as a user does. */
    protected static void chooseProject(String hostname, String port) throws Exception {
        final ProjectListActivity settings = start(ProjectListActivity.class, new Intent());
        type(settings, R.id.edit_hostname, hostname);
        type(settings, R.id.edit_port, port);
        click(settings.findViewById(R.id.btn_confirm));
        await(settings::isFinishing);
    }

    /** Logs in on the login screen and returns the intent of the main screen it opens. */
    protected static Intent login(String userId, String password) throws Exception {
        final LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.login_userName, userId);
        type(activity, R.id.login_userPassword, password);
        click(activity.findViewById(R.id.login_confirm));
        await(activity::isFinishing);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
