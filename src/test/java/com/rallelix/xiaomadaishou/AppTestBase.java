package com.rallelix.xiaomadaishou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one server stand-in on the free loopback port that the
 * build reserves (xmds.stub.port; xmds.api.base points the app at it), which each test loads with a
 * data file of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(Integer.getInteger("xmds.stub.port"), new File("stubs/server/data.json"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The data file this test starts from.
     */
    protected String dataFile() {
        return "src/test/resources/data/shop.json";
    }

    @Before
    public void resetState() throws Exception {
        SERVER.load(new File(dataFile()));
        DataStorage.setLoginUser(null);
        DataStorage.setSmsChargeConfig(null);
        Field tickets = DataStorage.class.getDeclaredField("mTicketStore");
        tickets.setAccessible(true);
        ((Map<?, ?>) tickets.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds, as answers from the stand-in arrive.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Waits for the activity that the given one starts next and brings it up.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Signs in through the app's own ClientApi, so later calls carry the session.
     */
    protected static ClientUser signIn(String account, String password) throws Exception {
        final ClientUser[] user = new ClientUser[1];
        ClientApi.login(account, password, new Callback<ClientUser>() {
            @Override
            public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
                user[0] = response.body();
            }

            @Override
            public void onFailure(Call<ClientUser> call, Throwable t) {
            }
        });
        waitFor(() -> user[0] != null);
        DataStorage.setLoginUser(user[0]);
        return user[0];
    }

    /**
     * Taps the visible view that shows the given text: the tap goes to it or to the nearest
     * clickable view around it.
     */
    protected static void click(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            fail("nothing shows " + label);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static void click(Activity activity, String label) {
        click(activity.getWindow().getDecorView(), label);
    }

    protected static boolean shows(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label) != null;
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Signs the shop's active account in and opens the main screen as a sign-in does.
     */
    protected static MainActivity startMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_USER, signIn("13800000001", "secret1"));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
