/*
 * Shared setup for the Robolectric tests. It writes named files into the folder MainActivity
 * reads, with modification times that fix their order, and starts MainActivity through its whole
 * startup. It also sets the shadow connectivity service's network and builds single list rows
 * through the list's own adapter, so tests can click views of rows the list has not laid out.
 */
package com.zalnedor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: fills the device's stories folder and starts the app on it. */
class Stories {
    /**
     * Must stay the same path that MainActivity.loadStories lists, or the tests would write files
     * the app never reads.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /** Writes the named files, the first newest, each holding its own name. */
    static void write(String... names) throws IOException {
        folder().mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder(), names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(names[i].getBytes());
            }
            // The first name gets 1,000,000,000,000 ms, the next 999,999,999,000 and so on, one
            // second older each, so newest-first sorting returns them in the order given.
            file.setLastModified(1_000_000_000_000L - i * 1000L);
        }
    }

    /** Sets the device's network of this type. */
    static void network(int type, int subType, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Replaces the network info the shadow keeps for this type. Availability is always passed
        // as true; only connected switches both the detailed and the plain state.
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true, state));
    }

    static MainActivity start() {
        // setup runs the activity through create, start and resume, so the StoryFragment has been
        // committed into the container.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list's row at position, made and bound by its own adapter. */
    static RecyclerView.ViewHolder row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Asks the adapter for the view type of this position, so an ad slot gets its own row
        // layout, then binds the data as the list itself would.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row;
    }
}
