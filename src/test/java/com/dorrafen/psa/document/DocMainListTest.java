package com.dorrafen.psa.document;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrafen.psa.AppTestSupport;
import com.dorrafen.psa.R;
import com.dorrafen.psa.activity.docbase.activity.DocMainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Job 118: the document library from the home tile; tapping a folder opens it. */
@RunWith(RobolectricTestRunner.class)
public class DocMainListTest {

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
    public void tappingAFolderLoadsItsContents() {
        AppTestSupport.logIn("demo", "secret");
        server.seed("/app/doc/findlist", AppTestSupport.rows("["
                + "{\"id\":\"F1\",\"docclass\":\"1\",\"foldername\":\"Contracts\",\"submitdate\":\"2026-12-01\"},"
                + "{\"id\":\"D1\",\"docclass\":\"2\",\"filename\":\"plan.pdf\",\"filesize\":\"12KB\","
                + "\"submitdate\":\"2026-12-02\"}]"));

        Activity screen = Robolectric.buildActivity(DocMainListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DocMainListActivity.class)).setup().get();
        AppTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int requestsBefore = server.requests().size();

        row(list, 0).findViewById(R.id.linearLayout).performClick();

        AppTestSupport.waitFor(() -> server.requests().size() > requestsBefore
                && server.last("/app/doc/findlist") != null
                && "F1".equals(server.last("/app/doc/findlist").params.get("treeid")));
        assertEquals("0", server.last("/app/doc/findlist").params.get("start"));
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
