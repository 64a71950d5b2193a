/*
 * Checks the REST rules that screens depend on, against StandIns.rest. BaseCallback hands a screen
 * the body, the error body as an Error, or SERVER_UNREACHABLE. An expired token is renewed from
 * the stored login and the call is replayed. RestCallback posts the body, the error message or the
 * connection error string on EventBus. Callbacks are delivered on the main looper, so await() runs
 * that looper until a result shows up or 20 seconds pass.
 */
package com.dravaria.bizz.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.RetrofitHelper;
import com.dravaria.bizz.base.models.BaseResponse;
import com.dravaria.bizz.base.models.Error;
import com.dravaria.bizz.server.API;
import com.dravaria.bizz.server.RestCallback;
import com.dravaria.bizz.server.RestClient;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.talvotra.utils.SharedPreferenceManager;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import retrofit2.Call;
import retrofit2.Retrofit;
import stubs.HostRunner;
import stubs.StandIns;

/** The rules the screens rest on for REST calls, through BaseCallback, RestClient and RestCallback. */
@RunWith(HostRunner.class)
public class RestRulesTest {

    /** A screen's callback: keeps what it was handed, the body or the Error. */
    static class Outcome<T> extends BaseCallback<T> {
        /**
         * Completes with whichever callback comes first, and later calls do not change it. get()
         * returns null if neither arrives within the await deadline.
         */
        final CompletableFuture<Object> result = new CompletableFuture<>();

        Outcome(Retrofit retrofit) {
            super(retrofit);
        }

        @Override
        public void onResponse(Call<T> call, T response) {
            result.complete(response);
        }

        @Override
        public void onFailure(Call<T> call, Error error) {
            result.complete(error);
        }

        Object get() throws Exception {
            return await(() -> result.getNow(null));
        }
    }

    /**
     * Filled by onEvent while this test is registered on EventBus. Because the subscriber takes
     * Object, every posted event lands here.
     */
    final BlockingQueue<Object> posted = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    static String signIn(String user) {
        // The token is mapped to the user in StandIns.rest and stored as auth_token, so the app's
        // calls are accepted for that user.
        String token = "token-" + user;
        StandIns.rest.authTokens.put(token, user);
        SharedPreferenceManager.instance.storeStringInPreference("auth_token", token);
        return token;
    }

    static API unreachable() throws Exception {
        int port;
        // Port 0 gives a free ephemeral port. The socket closes straight away, so calls to that
        // port normally find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // newBuilder keeps the client's existing settings and changes only the base URL.
        return RestClient.getRetrofit().newBuilder().baseUrl("http://127.0.0.1:" + port + "/api/v2/").build()
                .create(API.class);
    }

    static Call<BaseResponse> feedback(String user) {
        return RetrofitHelper.getInstance().getAPI().submitFeedback("15", "android", "1.0", user, "fine", "", "robo");
    }

    @Test
    public void baseCallbackGetsTheBodyTheErrorBodyOrNoNetwork() throws Exception {
        signIn("5550001");
        Outcome<BaseResponse> ok = new Outcome<>(RetrofitHelper.getRetrofit());
        feedback("5550001").enqueue(ok);
        assertEquals("Thanks for your feedback", ((BaseResponse) ok.get()).getMessage());

        // A wrong OTP gives a 400 whose error body becomes the Error's code and message.
        Outcome<ApiBaseResponse> wrongOtp = new Outcome<>(RestClient.getRetrofit());
        RestClient.getInstance().get().verifyMobile("5550001", "0000x").enqueue(wrongOtp);
        Error error = (Error) wrongOtp.get();
        assertEquals(400, error.getCode());
        assertEquals("Invalid OTP", error.getMessage());

        Outcome<ApiBaseResponse> offline = new Outcome<>(RestClient.getRetrofit());
        unreachable().appSettings().enqueue(offline);
        assertEquals(Error.SERVER_UNREACHABLE, ((Error) offline.get()).getCode());
    }

    /**
     * The stored token "expired" is not in authTokens, so the first attempt is rejected. The call
     * must log in again with the stored username and password, store a new token, and replay the
     * feedback for 5550002.
     */
    @Test
    public void anExpiredTokenIsRenewedWithTheStoredLoginAndTheCallReplayed() throws Exception {
        StandIns.rest.users.put("5550002", "secret2");
        SharedPreferenceManager.instance.storeStringInPreference("username", "5550002");
        SharedPreferenceManager.instance.storeStringInPreference("password", "secret2");
        SharedPreferenceManager.instance.storeStringInPreference("auth_token", "expired");

        Outcome<BaseResponse> replayed = new Outcome<>(RetrofitHelper.getRetrofit());
        feedback("5550002").enqueue(replayed);
        assertEquals("Thanks for your feedback", ((BaseResponse) replayed.get()).getMessage());
        assertNotEquals("expired", SharedPreferenceManager.instance.getStringFromPreference("auth_token"));
        assertEquals("5550002", StandIns.rest.feedbacks.get(StandIns.rest.feedbacks.size() - 1).get("user"));
    }

    @Test
    public void restCallbackPostsTheBodyTheErrorMessageOrNoNetwork() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering means RestCallback's posts reach onEvent. The finally block unregisters even
        // when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            assertEquals("OTP sent to 5550003", ((ApiBaseResponse) post(screen,
                    RestClient.getInstance().get().requestOTP("5550003", "android", "push"))).getMessage());
            // On failure, only the error message string is posted, not an Error.
            assertEquals("Invalid OTP", post(screen, RestClient.getInstance().get().verifyMobile("5550003", "x")));
            assertEquals(screen.getString(R.string.retrofit_connection_error), post(screen, unreachable().appSettings()));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private Object post(Activity screen, Call<ApiBaseResponse> call) throws Exception {
        call.enqueue(new RestCallback<>(screen, false, 0));
        // poll removes the head of the queue and returns null while it is empty, so await keeps
        // running the looper until RestCallback posts.
        return await(posted::poll);
    }

    /** Runs the main looper, where Retrofit delivers callbacks on Android, until there is a result. */
    static Object await(Supplier<Object> result) throws InterruptedException {
        // The deadline is 20 seconds. If it passes, null is returned and the caller's cast or
        // assertion fails.
        long end = System.currentTimeMillis() + 20000;
        Object value;
        while ((value = result.get()) == null && System.currentTimeMillis() < end) {
            // Retrofit posts callbacks to the main looper, so its queued tasks have to be run for
            // a result to arrive. The short sleep gives the network thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }
}
