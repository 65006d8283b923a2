/*
 * Drives the event report screen against the stub server in sStub, for three project setups chosen
 * by host and port. Each screen test fills the form in the order the screen checks it:
 * description, then picture, then location, then the setting rows. Before each field is filled,
 * the test confirms that the screen refuses to submit without it. After a submit, the event stored
 * by the stub and the uploaded picture object are checked. The last test builds
 * EventReportPresenter directly with a recording view, and reuses one presenter for two reports
 * before testing failures.
 */
package com.valremex.thirdparttest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valremex.thirdparttest.event.map.MapActivity;
import com.valremex.thirdparttest.event.model.CompanyItem;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.presenter.EventReportContract;
import com.valremex.thirdparttest.event.presenter.EventReportPresenter;
import com.valremex.thirdparttest.event.view.EventReportActivity;
import com.valremex.thirdparttest.event.view.ReportHistoryActivity;
import com.valremex.thirdparttest.event.view.SelectExtraActivity;
import com.valremex.thirdparttest.event.view.SelectOptionsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Event report (menu row 1) against the stub server.
 */
public class EventReportTest extends AppTestBase {

    @Test
    public void reportUploadsThePictureAndShowsInHistory() throws Exception {
        // The project must be chosen before login; the login screen refuses to log in without a
        // stored project.
        chooseProject("city.example", "8081");
        login("report", "123456");
        allowPhotosAndLocation();
        EventReportActivity activity = start(EventReportActivity.class, new Intent());
        RecyclerView settings = activity.findViewById(R.id.recycler_view_setting);
        RecyclerView pictures = activity.findViewById(R.id.recycler_view_picture);

        // Confirm is pressed with nothing filled in, so the first refusal must be the empty
        // description and only then the missing picture.
        click(activity.findViewById(R.id.btn_confirm));
        awaitToast("事件描述不能为空！");
        type(activity, R.id.edit_describe, "路边垃圾堆放");
        click(activity.findViewById(R.id.btn_confirm));
        awaitToast("请选择至少一张图片");

        // Child 0 of the picture list is the add tile. After one picture is picked the adapter
        // counts 2: the picture plus the tile.
        click(pictures.getChildAt(0));
        // Index 1 of the source dialog is the gallery; the camera is index 0, as the
        // kilometre-photo case shows when only one entry is left.
        chooseItem(1);
        File picture = picture("photo_1.png");
        pick(activity, picture);
        assertEquals(2, pictures.getAdapter().getItemCount());

        click(activity.findViewById(R.id.btn_confirm));
        awaitToast("请选择所在位置");
        click(row(settings, "所在位置"));
        // The map screen is confirmed at its default point, and the location row then shows a
        // coordinate containing 36.066000.
        answer(activity, MapActivity.class, map -> click(map.findViewById(R.id.btn_confirm)));
        await(() -> texts(settings).contains("36.066000"));

        // Choosing the area also fills the company row, so that text is awaited before the next
        // row is opened.
        click(row(settings, "考核区域"));
        choose(activity, "village", "西区");
        await(() -> texts(settings).contains("西区环卫公司"));
        click(row(settings, "考核标准"));
        choose(activity, "village", "道路养护标准");
        click(row(settings, "考核内容"));
        answer(activity, SelectOptionsActivity.class,
                options -> click(row(options.findViewById(R.id.recycler_view_list), "路面破损")));
        await(() -> texts(settings).contains("路面破损"));

        // With every required row set, confirm uploads and reports, and the screen finishes
        // itself.
        click(activity.findViewById(R.id.btn_confirm));
        await(activity::isFinishing);

        ReportHistoryActivity history = start(ReportHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.recycler_view_list);
        assertTrue(texts(row(list, "路边垃圾堆放")).contains("新上报"));
        // Event "1" is the first event the stub stores after this test's reset, which is the one
        // just reported.
        JsonObject event = sStub.event("1");
        assertEquals("西区", event.get("eventDepartment").getAsString());
        assertEquals("路面破损", event.get("checkContent").getAsString());
        // The stored picture name is looked up in the "city" bucket under a "city/" prefix to
        // prove the file itself was uploaded.
        assertNotNull(sStub.object("city", "city/" + event.get("eventPictureName").getAsString()));
    }
    /**
     * In this project the contract row opens a three-level chain. Picking the leaf fills all five
     * rows, and the expected text pairs each row's label with its value, in order, joined by "|".
     */
    @Test
    public void haiTangChainFillsRowsFromTheLeaf() throws Exception {
        chooseProject("haitang.example", "8082");
        login("report", "123456");
        EventReportActivity activity = start(EventReportActivity.class, new Intent());
        RecyclerView settings = activity.findViewById(R.id.recycler_view_setting);
        click(row(settings, "考核合同"));
        choose(activity, "village", "东区");
        choose(activity, "village", "东区一街");
        choose(activity, "village", "东区一街北段");
        await(() -> texts(settings).contains("考核合同|东区|考核路段|东区一街|检查项目|东区一街北段|备注|每日巡查两次|负责公司|东区环卫公司"));
    }

    /**
     * In this project the picture tile refuses until a check type is chosen. The check type also
     * decides where pictures may come from.
     */
    @Test
    public void qingDaoKilometrePhotosAndRoadReport() throws Exception {
        chooseProject("qingdao.example", "8083");
        login("report", "123456");
        allowPhotosAndLocation();
        EventReportActivity activity = start(EventReportActivity.class, new Intent());
        RecyclerView settings = activity.findViewById(R.id.recycler_view_setting);
        RecyclerView pictures = activity.findViewById(R.id.recycler_view_picture);
        type(activity, R.id.edit_describe, "路面坑洼");

        click(pictures.getChildAt(0));
        awaitToast("请先选择考核类型");
        click(row(settings, "考核类型"));
        // The options screen is two-level: a category row first, then an item within it.
        answer(activity, SelectOptionsActivity.class, options -> {
            click(row(options.findViewById(R.id.recycler_view_list), "市容环境"));
            click(row(options.findViewById(R.id.recycler_view_list), "垃圾满溢"));
        });
        click(pictures.getChildAt(0));
        chooseItem(1);
        pick(activity, picture("gallery.png"));
        assertEquals(2, pictures.getAdapter().getItemCount());

        click(row(settings, "考核类型"));
        answer(activity, SelectOptionsActivity.class, options -> {
            click(row(options.findViewById(R.id.recycler_view_list), "公里数拍照"));
            click(row(options.findViewById(R.id.recycler_view_list), "道路公里数"));
        });
        // Switching to the kilometre-photo type drops the gallery picture already added, leaving
        // only the add tile (count 1).
        awaitToast("\"公里数拍照\"不能从相册选取");
        assertEquals(1, pictures.getAdapter().getItemCount());

        click(pictures.getChildAt(0));
        // For this type the source dialog lists a single entry, the camera, so chooseItem(0) takes
        // a photo.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        chooseItem(0);
        takePhoto(activity);
        await(() -> pictures.getAdapter().getItemCount() == 2);

        click(row(settings, "所在位置"));
        answer(activity, MapActivity.class, map -> click(map.findViewById(R.id.btn_confirm)));
        click(row(settings, "考核区域"));
        choose(activity, "village", "西区");
        click(row(settings, "道路类型"));
        choose(activity, "village", "主干道");
        click(row(settings, "用户姓名"));
        // A new person is added by name and phone, then picked from the list, and that name fills
        // the user-name row.
        answer(activity, SelectExtraActivity.class, extra -> {
            type(extra, R.id.edit_first, "李四");
            type(extra, R.id.edit_second, "13700000000");
            click(extra.findViewById(R.id.btn_add));
            click(row(extra.findViewById(R.id.recycler_view_list), "李四"));
        });
        await(() -> texts(settings).contains("用户姓名|李四"));

        click(activity.findViewById(R.id.btn_confirm));
        await(activity::isFinishing);
        JsonObject event = sStub.event("1");
        assertEquals("主干道", event.get("roadType").getAsString());
        assertEquals("李四", event.get("villagerName").getAsString());
        // The check content sent is the second-level item, not its category.
        assertEquals("道路公里数", event.get("checkContent").getAsString());
    }

    /** The report screen as its presenter sees it. */
    private static class ReportView implements EventReportContract.View {
        /**
         * Collects every message passed to showError, so a test can wait for one particular
         * failure text.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Counts reportSuccess calls. A presenter reused for two reports must reach 2.
         */
        int reported;

        @Override
        public void showDepartments(List<SelectItem> departments) {
        }

        @Override
        public void setCompanyName(CompanyItem companyName) {
        }

        @Override
        public void showExtras(List<SelectItem> extras, String extraName) {
        }

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void reportSuccess() {
            reported++;
        }

        @Override
        public void showError(String error) {
            shown.add(error);
        }

        @Override
        public void setPresenter(EventReportContract.Presenter presenter) {
        }
    }

    /**
     * One presenter reports twice in a row; the stub stores the second report as event "2". After
     * onFinish, each failure case uses a fresh presenter and view.
     */
    @Test
    public void onePresenterReportsAgainAndShowsFailures() throws Exception {
        chooseProject("city.example", "8081");
        login("report", "123456");
        Activity host = start(ReportHistoryActivity.class, new Intent());
        List<String> photos = Collections.singletonList(picture("photo_1.png").getPath());
        ReportView view = new ReportView();
        EventReportPresenter presenter = new EventReportPresenter(view, host);
        presenter.report("井盖缺失", photos, "东区一街", "120.38,36.06", "12", "", "");
        await(() -> view.reported == 1);
        presenter.report("路灯不亮", photos, "东区一街", "120.38,36.06", "12", "", "");
        await(() -> view.reported == 2);
        assertEquals("路灯不亮", sStub.event("2").get("eventDescribe").getAsString());
        presenter.onFinish();

        // Pass 0 makes the server unreachable and expects the request-failure text. Pass 1 makes
        // it reachable again and expects the picture-upload failure text.
        String[] messages = {"请求失败，请稍后重试", "图片上传失败，请稍后重试"};
        for (int i = 0; i < messages.length; i++) {
            unreachable(i == 0);
            ReportView failing = new ReportView();
            new EventReportPresenter(failing, host).report("井盖缺失", photos, "东区一街", "120.38,36.06", "12", "", "");
            // Copied to a local so the lambda captures a fixed value; i changes in the loop and
            // cannot be captured.
            String message = messages[i];
            await(() -> failing.shown.contains(message));
            // A failed report must not also count as a success.
            assertEquals(0, failing.reported);
        }
    }
}
