package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.busdocument.activity.BusdocumentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Job 119: the business documents browser from the home tile; tapping a folder lists its files. */
@RunWith(RobolectricTestRunner.class)
public class BusdocumentMainTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tappingAFolderListsItsFiles() {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/busdocument/folderlist", AppTestSupport.rows("["
                + "{\"uuid\":\"U1\",\"foldertype\":\"project\",\"folderclass\":\"0\",\"foldername\":\"Bridge\"},"
                + "{\"uuid\":\"U2\",\"foldertype\":\"project\",\"folderclass\":\"0\",\"foldername\":\"Tunnel\"}]"));

        Activity screen = Robolectric.buildActivity(BusdocumentMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusdocumentMainActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int requestsBefore = server.requests().size();

        row(list, 0).performClick();

        AppTestSupport.waitFor(() -> server.requests().size() > requestsBefore
                && server.last("/app/busdocument/filelist") != null);
        assertEquals("U1", server.last("/app/busdocument/filelist").params.get("uuid"));
        assertEquals("project", server.last("/app/busdocument/filelist").params.get("foldertype"));
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
