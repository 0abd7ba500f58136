package com.sytetor.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.google.android.gms.cast.framework.CastContext;
import com.squareup.picasso.Picasso;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.network.APIController;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.PlayerService;
import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.utils.SharedPrefsHelper;

import butterknife.internal.DebouncingOnClickListener;

import io.fabric.sdk.android.Fabric;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import timber.log.Timber;

/**
 * Runs a test in the app as Robolectric starts it, with the station's servers played on this
 * machine's port 47321 (the port the settings name). Routes map a path to its answer; the
 * pre-roll gets a body that is no media (so it fails at once and counts as played), anything else
 * a 404. The app's singletons are cleared around each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String STATION = "http://localhost:47321";

    protected final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    /**
     * Every request the station's servers got, in order.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected MockWebServer server;
    private final List<ServiceController<?>> mServices = new ArrayList<>();

    @Before
    public void startStation() throws Exception {
        resetSingletons();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath().split("\\?")[0];
                MockResponse response = routes.get(path);
                if (response != null) {
                    return response;
                }
                return path.startsWith("/preroll/")
                        ? new MockResponse().setBody("no media here")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("localhost"), 47321);
    }

    @After
    public void stopStation() throws Exception {
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
        resetSingletons();
        RxJavaPlugins.reset();
        Timber.uprootAll();
        server.shutdown();
    }

    /**
     * Launches the app's launcher activity and waits for the pre-roll to hand over to the radio
     * player.
     */
    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the radio player", () -> shownFragment(activity) instanceof RadioPlayerFragment);
        return activity;
    }

    /**
     * Shows a screen in MainActivity the way NavView hands one over.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T show(MainActivity activity, T fragment, String title) {
        activity.loadMenuItem(fragment, title);
        idle();
        return (T) shownFragment(activity);
    }

    protected static Fragment shownFragment(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Starts the PlayerService that TrackManager asked for, as Android would.
     */
    protected PlayerService startRequestedPlayerService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            fail("No service was started");
        }
        ServiceController<PlayerService> controller =
                Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        mServices.add(controller);
        return controller.get();
    }

    /**
     * The first request the station's servers got for the path, or null.
     */
    protected RecordedRequest asked(String path) {
        return requests.stream().filter(request -> request.getPath().equals(path)).findFirst().orElse(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds, while background work goes on.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The paused clock moves only when a frame is posted; background loopers (ExoPlayer's
            // playback thread) run their delayed work by it, so it moves here as real time does.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Object getField(Object target, String name) {
        try {
            Class<?> type = target.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void resetSingletons() throws Exception {
        Field dataManager = DataManager.class.getDeclaredField("mInstance");
        dataManager.setAccessible(true);
        if (dataManager.get(null) != null) {
            ((CompositeDisposable) getField(dataManager.get(null), "mDisposables")).dispose();
        }
        dataManager.set(null, null);
        setStatic(RadioStationHelper.class, "radioStationHelperInstance", null);
        setStatic(TrackManager.class, "sInstance", null);
        setStatic(APIController.class, "mInstance", null);
        setStatic(SharedPrefsHelper.class, "sInstance", null);
        setStatic(ChromeCastPlayer.class, "instance", null);
        setStatic(ChromeCastManager.class, "instance", null);
        setStatic(CastContext.class, "sInstance", null);
        setStatic(RxAudioPlayer.class, "sInstance", null);
        setStatic(AudioRecorder.class, "sInstance", null);
        setStatic(Fabric.class, "sInstance", null);
        setStatic(Picasso.class, "singleton", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }
}
