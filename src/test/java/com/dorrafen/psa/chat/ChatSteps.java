package com.dorrafen.psa.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.activity.MainActivity1;
import com.tencent.chatuidemo.utils.TencentChatTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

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
        boolean[] done = new boolean[1];
        TencentChatTool.getInstance().login(RuntimeEnvironment.getApplication(), new com.tencent.imsdk.TIMCallBack() {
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

    static void snap(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
