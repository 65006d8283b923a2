/*
 * Follows a stored event through the reporter's history and read-only detail, the handler's
 * filtered review list, and rectification with its checks and upload. It then checks the handled
 * list and detail, the handle presenter used directly, and receiver cleanup when the handle screen
 * closes. It also covers toasts when the server is down and the status labels and colours of
 * HistoryAdapter. Most tests start with reportEvent, so the stub holds the event as "1". A click
 * that opens a screen does not start that screen here. The test takes the started Intent from the
 * activity's shadow and starts it itself, or hands the screen to answer.
 */
package com.valremex.thirdparttest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valremex.thirdparttest.adapter.HistoryAdapter;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.event.presenter.EventHandleContract;
import com.valremex.thirdparttest.event.presenter.EventHandlePresenter;
import com.valremex.thirdparttest.event.view.EventHandleActivity;
import com.valremex.thirdparttest.event.view.EventInfoActivity;
import com.valremex.thirdparttest.event.view.HandleListActivity;
import com.valremex.thirdparttest.event.view.ReportHistoryActivity;
import com.valremex.thirdparttest.event.view.ShowPictureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Report history, handle lists, the event detail and rectification (menu rows 2 to 6).
 */
public class HandleFlowTest extends AppTestBase {

    /** Reports an event as the report user, through the app's EventService. */
    private void reportEvent() throws Exception {
        // The event is stored straight through EventService with a picture name already set, so no
        // picture is uploaded for it.
        chooseProject("city.example", "8081");
        login("report", "123456");
        Map<String, String> map = new HashMap<>();
        map.put("describe", "井盖缺失");
        map.put("address", "东区一街");
        map.put("point", "120.38,36.06");
        map.put("departmentId", "12");
        map.put("pictureName", "20260101/IMGa.jpg");
        // A one-element array lets the lambda set the flag. It is set only for a reply code of
        // 200, so await holds until the stub accepts the report.
        final boolean[] done = {false};
        new EventService(RuntimeEnvironment.getApplication()).report(map).subscribe(reply -> done[0] = reply.body().getCode() == 200);
        await(() -> done[0]);
    }

    /**
     * Returns the Intent started by the last row click on the list. Reading it from the shadow
     * takes it off the started list, so each click can be read only once.
     */
    private static Intent detailOf(HandleListActivity list) {
        return Shadows.shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void historyListsOwnEventsAndOpensDetailWithoutBottomBar() throws Exception {
        reportEvent();
        ReportHistoryActivity history = start(ReportHistoryActivity.class, new Intent());
        click(row(history.findViewById(R.id.recycler_view_list), "井盖缺失"));
        Intent detail = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), detail.getComponent().getClassName());
        EventInfoActivity info = start(EventInfoActivity.class, detail);
        TextView describe = info.findViewById(R.id.text_report_describe);
        await(() -> "事件描述：井盖缺失".equals(describe.getText().toString()));
        assertTrue(texts(info.findViewById(R.id.recycler_view_setting)).contains("考核区域|西区"));
        // Opened by the reporter from history, the detail hides the bottom bar with the handle
        // action.
        assertEquals(View.GONE, info.findViewById(R.id.layout_bottom).getVisibility());
        click(((RecyclerView) info.findViewById(R.id.recycler_view_picture)).getChildAt(0));
        Intent show = Shadows.shadowOf(info).getNextStartedActivity();
        // A picture opened from the detail has no delete button. On the handle screen the preview
        // can delete.
        assertEquals(View.GONE, start(ShowPictureActivity.class, show).findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void rectificationChecksUploadsAndMovesTheEventToHandled() throws Exception {
        reportEvent();
        login("handle", "123456");
        allowPhotosAndLocation();
        // The review list (typeId 5) is checked to hold the event before the department filter is
        // applied.
        HandleListActivity filtered = handleList(new Intent().putExtra("typeId", 5).putExtra("title", "上报审核"));
        RecyclerView reviews = filtered.findViewById(R.id.recycler_view_list);
        row(reviews, "井盖缺失");
        click(filtered.findViewById(R.id.text_view));
        // Choosing down to the third level is expected to leave no rows in the review list.
        choose(filtered, "department", "东区");
        choose(filtered, "department", "东区一街");
        choose(filtered, "department", "东区一街北段");
        await(() -> reviews.getAdapter().getItemCount() == 0);

        Intent toRectify = new Intent().putExtra("typeId", 3).putExtra("title", "事件整改");
        HandleListActivity list = handleList(toRectify);
        click(row(list.findViewById(R.id.recycler_view_list), "井盖缺失"));
        EventInfoActivity info = start(EventInfoActivity.class, detailOf(list));
        // The bottom bar appears only once the detail has loaded for the handler, so it is awaited
        // rather than asserted.
        await(() -> info.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        click(info.findViewById(R.id.btn_event_handle));

        // The handle screen checks the remark first and the picture second. Deleting the only
        // picture from its preview brings the picture refusal back before the final submit.
        answer(info, EventHandleActivity.class, handle -> {
            click(handle.findViewById(R.id.btn_confirm));
            awaitToast("请填写整改说明");
            type(handle, R.id.edit_handle, "已补装井盖");
            click(handle.findViewById(R.id.btn_confirm));
            awaitToast("请选择至少一张图片");
            click(((RecyclerView) handle.findViewById(R.id.recycler_view_picture)).getChildAt(0));
            chooseItem(1);
            pick(handle, picture("handle_1.png"));
            RecyclerView pictures = handle.findViewById(R.id.recycler_view_picture);
            assertEquals(1, pictures.getAdapter().getItemCount());
            click(pictures.getChildAt(0));
            answer(handle, ShowPictureActivity.class, show -> click(show.findViewById(R.id.btn_delete)));
            click(handle.findViewById(R.id.btn_confirm));
            awaitToast("请选择至少一张图片");
            click(pictures.getChildAt(0));
            chooseItem(1);
            pick(handle, picture("handle_1.png"));
            click(handle.findViewById(R.id.btn_confirm));
        });
        // A successful handling finishes the detail screen that opened it.
        await(info::isFinishing);
        String pictureName = sStub.event("1").get("handlePictureName").getAsString();
        assertTrue(sStub.object("city", "city/" + pictureName) != null);

        HandleListActivity handled = handleList(new Intent().putExtra("typeId", 4).putExtra("title", "整改历史"));
        assertTrue(texts(row(handled.findViewById(R.id.recycler_view_list), "井盖缺失")).contains("已整改"));
        // Built through a controller, so the same activity can be paused and resumed below.
        ActivityController<EventInfoActivity> detail = Robolectric.buildActivity(EventInfoActivity.class, new Intent().putExtra("eventId", "1")).setup();
        EventInfoActivity done = detail.get();
        await(() -> done.findViewById(R.id.text_handle_remark) != null
                && "整改说明：已补装井盖".equals(((TextView) done.findViewById(R.id.text_handle_remark)).getText().toString()));
        assertEquals(View.GONE, done.findViewById(R.id.layout_bottom).getVisibility());
        // Coming back to the page shows the handling once, not twice.
        Fragment shown = done.getSupportFragmentManager().findFragmentById(R.id.layout_event_handle);
        detail.pause().resume();
        // Resuming replaces the handling fragment; the old instance is compared to see that a new
        // one has been added.
        await(() -> done.getSupportFragmentManager().findFragmentById(R.id.layout_event_handle) != shown);
        // After the replace the container holds one child, not the old view plus the new one.
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.layout_event_handle)).getChildCount());
    }

    /** The handle screen as its presenter sees it. */
    private static class HandleView implements EventHandleContract.View {
        /**
         * Collects every message passed to showError, for awaiting a given failure.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Counts handleSuccess calls; reuse of one presenter must reach 2.
         */
        int handled;

        @Override
        public void handleSuccess() {
            handled++;
        }

        @Override
        public void showError(String error) {
            shown.add(error);
        }

        @Override
        public void setPresenter(EventHandleContract.Presenter presenter) {
        }
    }

    @Test
    public void onePresenterHandlesAgainAndShowsFailures() throws Exception {
        reportEvent();
        login("handle", "123456");
        Activity host = start(ReportHistoryActivity.class, new Intent());
        List<String> photos = Collections.singletonList(picture("handle_1.png").getPath());
        HandleView view = new HandleView();
        EventHandlePresenter presenter = new EventHandlePresenter(view, host);
        presenter.eventHandle("1", "已补装井盖", photos);
        await(() -> view.handled == 1);
        presenter.eventHandle("1", "已再次补装", photos);
        await(() -> view.handled == 2);
        // The second handling overwrites the remark of event 1, so the stub keeps only the latest
        // text.
        assertEquals("已再次补装", sStub.event("1").get("handleRemark").getAsString());
        presenter.onFinish();

        String[] messages = {"请求失败，请稍后重试", "图片上传失败，请稍后重试"};
        for (int i = 0; i < messages.length; i++) {
            unreachable(i == 0);
            HandleView failing = new HandleView();
            new EventHandlePresenter(failing, host).eventHandle("1", "已补装井盖", photos);
            String message = messages[i];
            await(() -> failing.shown.contains(message));
            assertEquals(0, failing.handled);
        }
    }

    /**
     * Counts the receivers registered on the application before and after a full create and
     * destroy of the handle screen. The two counts must match.
     */
    @Test
    public void closedHandleScreenLetsGoOfItsReceiver() throws Exception {
        reportEvent();
        int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildActivity(EventHandleActivity.class, new Intent().putExtra("eventId", "1")).setup().destroy();
        assertEquals(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void unreachableServerIsReported() throws Exception {
        reportEvent();
        login("handle", "123456");
        unreachable(true);
        start(EventInfoActivity.class, new Intent().putExtra("eventId", "1"));
        awaitToast("请求失败，请稍后重试");
        // Clears the first toast so the next awaitToast cannot pass on the detail screen's
        // message.
        ShadowToast.reset();
        handleList(new Intent().putExtra("typeId", 3).putExtra("title", "事件整改"));
        awaitToast("请求失败，请稍后重试");
    }

    private HandleListActivity handleList(Intent intent) {
        return start(HandleListActivity.class, intent);
    }

    @Test
    public void statusLabelsAndColours() {
        // Each case gives the status code, the expected label (with "\n" for two-line labels) and
        // the colour. Codes 0, -3 and -6 are red; all others are green.
        String[][] cases = {{"0", "新上报", "red"}, {"1", "待整改", "green"}, {"2", "申请\n延期", "green"},
                {"3", "延期\n处理", "green"}, {"4", "已整改", "green"}, {"5", "未分类", "green"},
                {"6", "已结案", "green"}, {"-3", "不允许\n延期", "red"}, {"-6", "重新\n整改", "red"}};
        for (String[] c : cases) {
            // An EventItem holding only eventStatus is enough for the adapter to pick its label
            // and colour.
            EventItem item = new Gson().fromJson("{\"eventStatus\":\"" + c[0] + "\"}", EventItem.class);
            HistoryAdapter adapter = new HistoryAdapter(Collections.singletonList(item));
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            TextView status = holder.itemView.findViewById(R.id.text_status);
            assertEquals(c[1], status.getText().toString());
            int colour = RuntimeEnvironment.getApplication().getColor("red".equals(c[2]) ? R.color.colorRed : R.color.colorGreen);
            // The status code is the assertion message, so a failing case shows which code failed.
            assertEquals(c[0], colour, status.getCurrentTextColor());
        }
    }
}
