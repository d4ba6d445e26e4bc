/*
 * Calls `OneHttpClient.request` directly with a bare Activity, a map holding the method name and
 * its parameters, and a main-looper Handler. It then inspects the Message the client posts back. A
 * ret 200 reply arrives as what 1, carrying the raw JSON and a `Common` parcelable. A refused
 * login arrives as what 0 with no `Common`, and the server's message is toasted.
 */
package com.obvalix.tks.app.commonality.http;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.commonality.entity.Common;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Every request goes through OneHttpClient: encrypted, posted, and its reply handed to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OneHttpClientTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Holds copies made with `Message.obtain(msg)`, because a Message is recycled after
     * `handleMessage` returns and its fields would be reset.
     */
    private final List<Message> replies = new ArrayList<>();

    /**
     * Sends `user.login` for phone 13800000001 with the given password and waits for the first
     * reply. It returns that reply's data; the reply always names the method it answers.
     */
    private Bundle login(String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "user.login");
        map.put("phone", "13800000001");
        map.put("password", password);
        OneHttpClient.getOneHttpClient().request(activity, map, handler);
        AppRule.waitFor(() -> !replies.isEmpty());
        assertEquals("user.login", replies.get(0).getData().getString("method"));
        return replies.get(0).getData();
    }

    @Test
    public void aRet200ReplyReachesTheHandlerAsWhat1WithItsData() {
        Bundle data = login("123456");
        assertEquals(1, replies.get(0).what);
        Common common = data.getParcelable("common");
        assertEquals(200, common.getRet());
        // `Common.getAllJson` is the whole reply, exactly as carried in the Json string.
        assertEquals(data.getString("Json"), common.getAllJson());
        Map<?, ?> reply = new Gson().fromJson(data.getString("Json"), HashMap.class);
        // `getDataJson` equals the reply's data object serialized again by Gson.
        assertEquals(new Gson().toJson(reply.get("data")), common.getDataJson());
        assertEquals("u1001", ((Map<?, ?>) reply.get("data")).get("user_id"));
    }

    @Test
    public void aRefusedLoginComesBackAsWhat0AndShowsTheServersMessage() {
        Bundle data = login("wrong");
        assertEquals(0, replies.get(0).what);
        // A refused reply carries no `Common`.
        assertNull(data.getParcelable("common"));
        AppRule.waitForToast("账号或密码错误");
    }
}
