package com.elvitra.master.me;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvara.core.weight.BaseSwipeRefreshLayout;

import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Shared steps of the me, chat and approval tests: fresh data, screen lists, shown rows, server records. */
public final class MeTestSupport {

    private MeTestSupport() {
    }

    /** Puts the seed data back, so each test starts from data.json. */
    public static void freshData(StubServer server) {
        Store fresh = Store.loadDefault();
        synchronized (server.store()) {
            for (Map.Entry<String, JsonElement> entry : fresh.root().entrySet()) {
                server.store().root().add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** A copy of a server record. */
    public static JsonObject record(StubServer server, String collection, String field, String value) {
        synchronized (server.store()) {
            JsonObject found = server.store().find(collection, field, value);
            return found == null ? null : found.deepCopy();
        }
    }

    /** The list of a screen whose rows stand in its BaseSwipeRefreshLayout bl_list. */
    public static RecyclerView list(Activity activity) {
        return ((BaseSwipeRefreshLayout) activity.findViewById(R.id.bl_list)).getBaseRecyclerView();
    }

    /** Lays the list out and answers the shown row at the adapter position. */
    public static View shownRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The rows the list's adapter holds (without header, footer or load-more views). */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0
                : ((com.syvara.core.app.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
