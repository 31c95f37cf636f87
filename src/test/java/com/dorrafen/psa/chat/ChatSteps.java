package com.dorrafen.psa.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.activity.MainActivity1;
import com.tencent.chatuidemo.utils.TencentChatTool;
import com.tencent.imsdk.TIMCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** What the chat tests share: a user whose login carries an IM id, logged in to the app and to IM. */
public final class ChatSteps {

    private ChatSteps() {
    }

    /**
     * Logs in as a copy of the seeded user that carries the IM id imid, then logs in to IM as the app does
     * (TencentChatTool.login with the id and signature the login stored). Each test takes its own imid, so the
     * IM stand-in's groups of one test are not listed in another.
     */
    public static MainActivity1 logInWithIm(StandInServer server, String imid) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8));
        JSONObject user = seed.getJSONArray("users").getJSONObject(0);
        user.put("userid", imid);
        user.put("imid", imid);
        user.put("imsig", "sig-" + imid);
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn(imid, "secret");
        // The IM login the home screen is to make at start (start branch); until it does, the test makes it the same way.
        boolean[] done = new boolean[1];
        TencentChatTool.getInstance().login(RuntimeEnvironment.getApplication(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> done[0]);
        return home;
    }
}
