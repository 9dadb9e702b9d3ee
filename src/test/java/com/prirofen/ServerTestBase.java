package com.prirofen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app's screens on Robolectric against a MockWebServer on the address that the tests'
 * prirofen.url setting names (pom.xml). Each test says which reply a path gets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected MockWebServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.get(request.getPath().replaceFirst("\\?.*", "").substring(1));
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), java.net.URI.create(Common.COMMON_URL).getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The body that requests to this path (after the base address, no query) get. */
    protected void reply(String path, String body) {
        replies.put(path, body);
    }

    /** The next request to this path, skipping the requests to other paths. */
    protected RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(10, TimeUnit.SECONDS);
            assertTrue("no request to " + path, request != null);
        } while (!request.getPath().replaceFirst("\\?.*", "").equals("/" + path));
        return request;
    }

    /** Runs the main looper until background work has brought the condition about. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Interrupts the threads of the app's classes named from this prefix on that sleep in
     * Thread.sleep (the screens wait 20 s and more before a header refresh); true if any woke.
     */
    protected static boolean wakeSleepers(String prefix) {
        boolean woken = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            for (int i = 1; i < stack.length; i++) {
                if (stack[i].getClassName().startsWith(prefix)
                        && stack[i - 1].getClassName().equals("java.lang.Thread")) {
                    thread.getKey().interrupt();
                    woken = true;
                    break;
                }
            }
        }
        return woken;
    }

    /** Makes the phone a Wi-Fi-only tablet: no mobile network at all, Wi-Fi connected. */
    protected static void wifiOnly() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    /** The session fields that LoginActivity sets from a successful ValidateUser reply. */
    protected static void session(String userType, String lapuId, String password) {
        Common.usertype = userType;
        Common.name = "Test " + userType;
        Common.mobileno = "9800000001";
        Common.user_name = lapuId;
        Common.recharge_id = "RC-" + lapuId;
        Common.regid = "RG-" + lapuId;
        Common.lapuid = lapuId;
        Common.password = password;
        UserInformation.setPassword(password);
    }
}
