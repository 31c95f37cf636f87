package com.dorrafen.psa.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.activity.MainActivity1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StandInServer;

/** What the chat tests share: a user whose login carries an IM id, logged in to the app and to IM. */
public final class ChatSteps {

    /**
     * Only static helpers; nothing creates an instance.
     */
    private ChatSteps() {
    }

    /**
     * Logs in as a copy of the seeded user that carries the IM id imid and may see department D01's people; the home screen logs in to IM with the id
     * and signature the login stored. Each test takes its own imid, so the
     * IM stand-in's groups of one test are not listed in another.
     */
    public static MainActivity1 logInWithIm(StandInServer server, String imid) throws IOException {
        // The seed file is parsed anew on each call, so the edits below change only this copy.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8));
        JSONObject user = seed.getJSONArray("users").getJSONObject(0);
        // userid equals imid, so the logIn below with imid signs in as this added user.
        user.put("userid", imid);
        user.put("imid", imid);
        user.put("imsig", "sig-" + imid);
        // D01 is the deptcode of the people the chat tests seed, so the workmate picker can list
        // them.
        user.put("unitauthority", JSON.parseArray("[{\"org\":\"D01\"}]"));
        server.addUser(user);
        MainActivity1 home = AppTestSupport.logIn(imid, "secret");
        // the home screen logs in to IM at start and then tells the server the user is online
        AppTestSupport.waitFor(() -> server.last("/app/comm/sendeasemobstatus") != null);
        return home;
    }
}
