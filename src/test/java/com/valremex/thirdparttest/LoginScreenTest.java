/*
 * Finds the manifest's launcher activity for this package and checks that it is LoginActivity. It
 * then starts LoginActivity with no project stored, which shows the choose-project toast, prints
 * the screen through ScreenPrinter and checks the title and the login button text.
 */
package com.valremex.thirdparttest;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.valremex.thirdparttest.common.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The launcher of the manifest opens on the login screen. Run alone, it prints what the screen
 * shows: the README's start command.
 */
public class LoginScreenTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to this package, so the first match is this app's launcher entry.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        LoginActivity activity = start(LoginActivity.class, main);
        awaitToast("请先选择项目配置信息");
        ScreenPrinter.print(activity);
        assertEquals("事件上报", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.login_confirm)).getText().toString());
    }
}
