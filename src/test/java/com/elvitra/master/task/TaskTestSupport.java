package com.elvitra.master.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitra.master.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

/** Shared steps of the work-order tests: fresh data, a stored login, rows, photos, server records. */
final class TaskTestSupport {

    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwav0CAALIAbyWt4nEAAAAAElFTkSuQmCC";

    private TaskTestSupport() {
    }

    /** Puts the seed data back, so each test starts from data.json. */
    static void freshData(StubServer server) {
        Store fresh = Store.loadDefault();
        synchronized (server.store()) {
            for (Map.Entry<String, JsonElement> entry : fresh.root().entrySet()) {
                server.store().root().add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** A copy of a server record. */
    static JsonObject record(StubServer server, String collection, String field, String value) {
        synchronized (server.store()) {
            JsonObject found = server.store().find(collection, field, value);
            return found == null ? null : found.deepCopy();
        }
    }

    /** Binds the row at the adapter position to a fresh holder and answers its view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Adds a photo through the add button, the photo popup and the album picker. */
    static void addPhoto(Activity activity) throws IOException {
        File photo = new File(activity.getCacheDir(), "photo-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        activity.findViewById(R.id.iv_add).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_select_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
