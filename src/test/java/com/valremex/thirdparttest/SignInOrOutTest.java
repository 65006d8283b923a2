package com.valremex.thirdparttest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.presenter.SignInOrOutContrast;
import com.valremex.thirdparttest.common.presenter.SignInOrOutPresenter;
import com.valremex.thirdparttest.common.view.MainActivity;
import com.valremex.thirdparttest.common.view.SignInOrOutActivity;
import com.valremex.thirdparttest.event.map.MapActivity;
import com.valremex.thirdparttest.event.model.SelectItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Signing in and out under a HaiTang project.
 */
public class SignInOrOutTest extends AppTestBase {

    private static void press(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private static void signIn(Intent intent, String expected, boolean checks) throws Exception {
        SignInOrOutActivity activity = start(SignInOrOutActivity.class, intent);
        View confirm = activity.findViewById(R.id.btn_confirm);
        if (checks) {
            click(confirm);
            awaitToast("请选择至少一张图片");
        }
        click(((RecyclerView) activity.findViewById(R.id.recycler_view_picture_sign)).getChildAt(0));
        chooseItem(0);
        takePhoto(activity);
        if (checks) {
            click(confirm);
            awaitToast("请选择位置");
        }
        press(activity.findViewById(R.id.location_sign));
        answer(activity, MapActivity.class, map -> click(map.findViewById(R.id.btn_confirm)));
        if (checks) {
            click(confirm);
            awaitToast("请选择巡查区域");
            // The location dialog dismissed: no grant comes back.
            activity.onRequestPermissionsResult(4096, new String[0], new int[0]);
        }
        press(activity.findViewById(R.id.area_sign));
        choose(activity, "area", "西区");
        if (checks) {
            type(activity, R.id.distance_subtitle, "1");
            type(activity, R.id.distance_subtitle, "");
            click(confirm);
            awaitToast("请选择签到公里数");
        }
        type(activity, R.id.distance_subtitle, "12.5");
        click(confirm);
        awaitToast(expected);
        await(activity::isFinishing);
    }

    @Test
    public void signInTwiceIsCounted() throws Exception {
        chooseProject("haitang.example", "8082");
        MainActivity main = start(MainActivity.class, login("report", "123456"));
        allowPhotosAndLocation();
        click(main.findViewById(R.id.tab_mine));
        RecyclerView settings = main.findViewById(R.id.recycler_view_mine_setting);
        assertEquals(5, settings.getAdapter().getItemCount());
        click(row(settings, "签到"));
        Intent signIn = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("in", signIn.getStringExtra("type"));

        signIn(signIn, "签到成功，这是第1次签到", true);
        signIn(signIn, "签到成功，这是第2次签到", false);
        signIn(new Intent().putExtra("type", "up"), "签退成功，这是第1次签退", false);
    }

    /** The sign screen as its presenter sees it. */
    private static class SignView implements SignInOrOutContrast.View {
        final List<String> shown = new ArrayList<>();
        String success;

        @Override
        public void showDepartments(List<SelectItem> departments) {
        }

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void signSuccess(String msg) {
            success = msg;
        }

        @Override
        public void showError(String error) {
            shown.add(error);
        }

        @Override
        public void setPresenter(SignInOrOutContrast.Presenter presenter) {
        }
    }

    private static SettingItem item(String id, String text) {
        SettingItem item = new SettingItem(0, "", text);
        item.setId(id);
        return item;
    }

    /** Signs in with one photo through a presenter built now, and waits for the view to be shown the message. */
    private static void signFails(Activity activity, String kilometer, String message) throws Exception {
        SignView view = new SignView();
        Map<String, SettingItem> form = new HashMap<>();
        form.put("位置", item("120.383,36.066", "东区一街"));
        form.put("巡查区域", item("12", "西区"));
        form.put("签到公里数", item(null, kilometer));
        new SignInOrOutPresenter(view, activity).sign(Collections.singletonList(picture("sign.png").getPath()), form, "001");
        await(() -> view.shown.contains(message));
        assertNull(view.success);
    }

    @Test
    public void refusedOrFailedSignsAreShownAsErrors() throws Exception {
        chooseProject("haitang.example", "8082");
        MainActivity main = start(MainActivity.class, login("report", "123456"));
        signFails(main, "", "缺少参数kilometer");
        unreachable(true);
        signFails(main, "12.5", "请求失败，请稍后重试");
        unreachable(false);
        signFails(main, "12.5", "图片上传失败，请稍后重试");
    }

    @Test
    public void closedSignScreenLetsGoOfItsReceiver() throws Exception {
        chooseProject("haitang.example", "8082");
        login("report", "123456");
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        int before = registered.size();
        ActivityController<SignInOrOutActivity> screen = Robolectric.buildActivity(SignInOrOutActivity.class, new Intent()).setup();
        assertEquals(before + 1, registered.size());
        screen.destroy();
        assertEquals(before, registered.size());
    }
}
