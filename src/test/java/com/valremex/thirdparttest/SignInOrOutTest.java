package com.valremex.thirdparttest;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.valremex.thirdparttest.common.view.MainActivity;
import com.valremex.thirdparttest.common.view.SignInOrOutActivity;
import com.valremex.thirdparttest.event.map.MapActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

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
        }
        press(activity.findViewById(R.id.area_sign));
        choose(activity, "area", "西区");
        if (checks) {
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
}
