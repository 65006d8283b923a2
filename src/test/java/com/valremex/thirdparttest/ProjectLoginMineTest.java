/*
 * Covers project setup, login, the main menu and the Mine tab. Each test checks both the toasts
 * for refused input and what PreferHelper keeps. The project must be stored before login succeeds.
 * The stored user then drives automatic re-login, the menu rows and logout.
 */
package com.valremex.thirdparttest;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valremex.thirdparttest.common.view.FeedbackActivity;
import com.valremex.thirdparttest.common.view.LoginActivity;
import com.valremex.thirdparttest.common.view.MainActivity;
import com.valremex.thirdparttest.common.view.MessagesActivity;
import com.valremex.thirdparttest.common.view.ProjectListActivity;
import com.valremex.thirdparttest.common.view.ResetPassActivity;
import com.valremex.thirdparttest.event.view.EventReportActivity;
import com.valremex.thirdparttest.event.view.HandleListActivity;
import com.valremex.thirdparttest.utils.PreferHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Project setup, login, the main screen and the Mine tab against the stub server.
 */
public class ProjectLoginMineTest extends AppTestBase {

    /**
     * A new helper on the test application each time, so every read sees what the screens stored.
     */
    private static PreferHelper prefs() {
        return new PreferHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Input is checked in this order: empty host, missing port, then port 1023, which is refused
     * even though 8081 is accepted. Port 9999 passes the check but the stub has no config for it,
     * and "80a" is refused as not a number. Nothing is stored until a config is answered.
     */
    @Test
    public void projectSettingsRefuseBadInputAndStoreTheAnsweredConfig() throws Exception {
        ProjectListActivity settings = start(ProjectListActivity.class, new Intent());
        click(settings.findViewById(R.id.btn_confirm));
        awaitToast("域名不能为空");
        type(settings, R.id.edit_hostname, "city.example");
        click(settings.findViewById(R.id.btn_confirm));
        awaitToast("端口号不正确");
        type(settings, R.id.edit_port, "1023");
        click(settings.findViewById(R.id.btn_confirm));
        awaitToast("端口号不正确");
        type(settings, R.id.edit_port, "9999");
        click(settings.findViewById(R.id.btn_confirm));
        awaitToast("没有找到该项目的配置信息");
        type(settings, R.id.edit_port, "80a");
        click(settings.findViewById(R.id.btn_confirm));
        awaitToast("端口号不正确");
        assertNull(prefs().getProjectConfig());

        chooseProject("city.example", "8081");
        assertEquals("城区考核", prefs().getProjectConfig().getName());
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The stored config's name becomes the login screen title.
        assertEquals("城区考核", ((TextView) login.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void projectListRowStoresItsConfig() throws Exception {
        ProjectListActivity settings = start(ProjectListActivity.class, new Intent());
        final RecyclerView list = settings.findViewById(R.id.recycler_view_project_list);
        // The stub lists three projects; row 1 is the second one.
        await(() -> list.getChildCount() == 3);
        click(list.getChildAt(1));
        assertEquals("海棠巡查", prefs().getProjectConfig().getName());
    }

    /**
     * Login checks the account first, then the password, then that a project is stored. A wrong
     * password leaves no stored user.
     */
    @Test
    public void loginChecksAndOpensMainForTheUserType() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.login_confirm));
        awaitToast("账号不能为空");
        type(login, R.id.login_userName, "report");
        click(login.findViewById(R.id.login_confirm));
        awaitToast("密码不能为空");
        type(login, R.id.login_userPassword, "123456");
        click(login.findViewById(R.id.login_confirm));
        awaitToast("请先选择项目配置信息");

        chooseProject("city.example", "8081");
        login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_userName, "report");
        type(login, R.id.login_userPassword, "wrong");
        click(login.findViewById(R.id.login_confirm));
        awaitToast("账号或密码错误");
        assertNull(prefs().getUserInfo());

        Intent main = login("handle", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main Intent carries the user type, 3 for the handler account.
        assertEquals(3, main.getIntExtra("userType", 0));
        // Back on the login screen with a stored user, it logs in again by itself.
        LoginActivity again = start(LoginActivity.class, new Intent());
        await(again::isFinishing);

        MainActivity activity = start(MainActivity.class, main);
        RecyclerView menu = activity.findViewById(R.id.recycler_view_menu);
        // The handler menu has two rows. Row 1 opens the handle list with typeId 4.
        assertEquals(2, menu.getChildCount());
        click(menu.getChildAt(1));
        Intent handleList = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HandleListActivity.class.getName(), handleList.getComponent().getClassName());
        assertEquals(4, handleList.getIntExtra("typeId", 0));
    }

    @Test
    public void reportRowOpensEventReport() throws Exception {
        chooseProject("city.example", "8081");
        MainActivity activity = start(MainActivity.class, login("report", "123456"));
        RecyclerView menu = activity.findViewById(R.id.recycler_view_menu);
        click(menu.getChildAt(0));
        assertEquals(EventReportActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void mineTabMessagesFeedbackPasswordAndLogout() throws Exception {
        chooseProject("city.example", "8081");
        MainActivity main = start(MainActivity.class, login("leader", "123456"));
        click(main.findViewById(R.id.tab_mine));
        assertEquals("用户名：主管", ((TextView) main.findViewById(R.id.text_user_name)).getText().toString());
        assertEquals("城区考核", ((TextView) main.findViewById(R.id.text_user_id)).getText().toString());
        RecyclerView settings = main.findViewById(R.id.recycler_view_mine_setting);
        // Three rows in the Mine settings list; row 2 is logout.
        assertEquals(3, settings.getChildCount());

        MessagesActivity messages = start(MessagesActivity.class, new Intent());
        final RecyclerView notices = messages.findViewById(R.id.recycler_view_list);
        // The first page holds 10 notices. Scrolling to the end loads the rest, for 12 in all.
        await(() -> notices.getAdapter().getItemCount() == 10);
        notices.scrollBy(0, 100000);
        await(() -> notices.getAdapter().getItemCount() == 12);

        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        click(feedback.findViewById(R.id.btn_confirm));
        awaitToast("反馈内容不能为空");
        type(feedback, R.id.edit_first, "路灯不亮");
        type(feedback, R.id.edit_second, "13900000000");
        click(feedback.findViewById(R.id.btn_confirm));
        await(feedback::isFinishing);
        assertEquals("路灯不亮", sStub.feedback().get(0).get("content"));
        assertEquals("13900000000", sStub.feedback().get(0).get("phoneNo"));

        // The old password is filled in but an empty new one is refused. After a reset, the stored
        // user carries the new password.
        ResetPassActivity reset = start(ResetPassActivity.class, new Intent());
        type(reset, R.id.edit_first, "123456");
        click(reset.findViewById(R.id.btn_confirm));
        awaitToast("新密码不能为空");
        type(reset, R.id.edit_second, "654321");
        click(reset.findViewById(R.id.btn_confirm));
        await(reset::isFinishing);
        assertEquals("654321", prefs().getUserInfo().getUserPass());

        click(settings.getChildAt(2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logout clears the stored user, finishes the main screen and opens login.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(prefs().getUserInfo());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging in again works only with the new password; the leader account has user type 4.
        assertEquals(4, login("leader", "654321").getIntExtra("userType", 0));
    }
}
