package com.valremex.thirdparttest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.view.LoginActivity;
import com.valremex.thirdparttest.common.view.ProjectListActivity;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Runs the app under Robolectric against the stub server of stubs/, which each test class starts
 * on a free port of this machine; the config server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer sStub;

    @Before
    public void startStub() throws Exception {
        // FileProvider keeps the folders of the first test's app; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        sStub = new StubServer().start(0);
        System.setProperty(RetrofitProvider.CONFIG_SERVER_PROPERTY, "http://localhost:" + sStub.port() + "/");
    }

    @After
    public void stopStub() {
        sStub.stop();
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs what the main looper has due, frames included. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /**
     * Logs in on the login screen and returns the intent of the main screen it opens. A user
     * still stored is logged out first, or the screen would log that one in again.
     */
    protected static Intent login(String userId, String password) throws Exception {
        new PreferHelper(RuntimeEnvironment.getApplication()).saveUserInfo(null);
        final LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.login_userName, userId);
        type(activity, R.id.login_userPassword, password);
        click(activity.findViewById(R.id.login_confirm));
        await(activity::isFinishing);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Points the stored project's API server, or else its picture store, at a port where nothing listens. */
    protected static void unreachable(boolean api) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        PreferHelper prefs = new PreferHelper(RuntimeEnvironment.getApplication());
        JsonObject config = new Gson().toJsonTree(prefs.getProjectConfig()).getAsJsonObject();
        config.addProperty(api ? "serverUrl" : "endPoint", "http://localhost:" + port + (api ? "/" : ""));
        prefs.saveProjectConfig(new Gson().fromJson(config, ProjectConfig.class));
    }

    /** The row of a list whose texts contain the text. */
    protected static View row(RecyclerView list, String text) throws Exception {
        await(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts a view and its children show, joined. */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView) {
            builder.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    /** Taps the item of the shown SelectVillageDialog with that text. */
    protected static void choose(AppCompatActivity activity, String tag, String text) throws Exception {
        await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()
                    && find(dialog.getDialog().findViewById(R.id.recycler_view_list), text) != null;
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        click(find(dialog.getDialog().findViewById(R.id.recycler_view_list), text));
    }

    /** Starts the activity the screen asked for, lets the action run there and hands back its result. */
    protected static <T extends Activity> T answer(Activity from, Class<T> type, Consumer<T> action) throws Exception {
        Intent request = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        T to = start(type, request);
        action.accept(to);
        await(to::isFinishing);
        Shadows.shadowOf(from).receiveResult(request, Shadows.shadowOf(to).getResultCode(), Shadows.shadowOf(to).getResultIntent());
        idle();
        return to;
    }

    /** Copies an image of the app into a file, as a picture the user took. */
    protected static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(new File("src/main/res/drawable/ic_picture_placeholder.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Grants the permissions and makes GPS answer with a position. */
    protected static void allowPhotosAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.066);
        location.setLongitude(120.383);
        Shadows.shadowOf(manager).simulateLocation(location);
    }

    /** Answers the gallery request with the picture. */
    protected static void pick(AppCompatActivity activity, File picture) {
        Intent request = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** Answers the camera request: the camera writes a picture where it was told to. */
    protected static void takePhoto(AppCompatActivity activity) throws Exception {
        Intent request = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.copy(picture("camera.png").toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** Taps an item of the latest list dialog. */
    protected static void chooseItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        Shadows.shadowOf(list).performItemClick(position);
        idle();
    }

    protected interface Consumer<T> {
        void accept(T value) throws Exception;
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
