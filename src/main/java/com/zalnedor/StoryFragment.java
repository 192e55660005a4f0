/*
 * Lists the host MainActivity's stories in a one-column RecyclerView and handles each row's
 * actions. Delete asks for confirmation, then removes the file and the entry. Share hands the file
 * to StoryFiles. Backup copies the file into the backup directory and records a new backup Story.
 * A tap on the row opens PreviewActivity at that story. Rows whose drawable is the launcher mipmap
 * get the ad layout instead. On every fourth backup click, counting from the first and only when
 * online, an interstitial ad is also requested and shows itself once loaded.
 */
package com.zalnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import com.squareup.picasso.Picasso;
import unnamed.StoryFiles;

public class StoryFragment extends Fragment {
    RecyclerView recyclerView;
    MainActivity activity;
    LayoutInflater inflater;
    private StoryAdapter adapter;
    /**
     * Counts backup clicks, whether or not a copy was made or succeeded. The interstitial is tried
     * when the count is a multiple of 4, which means on clicks 1, 5, 9 and so on.
     */
    int backupCount = 0;
    private boolean connected;
    private InterstitialAd interstitialAd;

    public StoryFragment() {
    }

    /**
     * The activity is given directly here; onAttach sets it only when the empty constructor was
     * used.
     */
    @SuppressLint("ValidFragment")
    public StoryFragment(MainActivity activity) {
        this.activity = activity;
    }

    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }


    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Each call replaces any earlier InterstitialAd with a new one and requests an ad. Once the ad
     * loads, the listener shows it at once. Each failure sends another request with a fresh
     * AdRequest, so requests repeat until one loads.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id_autom_grove_banner));
        interstitialAd.loadAd(buildAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAd.loadAd(buildAdRequest());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    /**
     * With no ad yet, this hands over to loadInterstitial, whose listener calls back here once an
     * ad has loaded. With an ad that has not loaded, it starts a new request and calls show at
     * once, dropping any exception from either.
     */
    public void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                try {
                    interstitialAd.loadAd(buildAdRequest());
                    interstitialAd.show();
                } catch (Exception error) {
                }
            }
        } else {
            loadInterstitial();
        }
    }

    /**
     * Needs the fragment to be attached, since it reaches the system service through getActivity.
     * It returns true only when a Wi-Fi network, or a mobile network with a known subtype, reports
     * connected, and false otherwise, including for an empty array.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        Boolean connected = false;
        for (NetworkInfo ni : netInfo) {
            int type = ni.getType();
            int subType = ni.getSubtype();

            if (type == ConnectivityManager.TYPE_WIFI) {
                connected = ni.isConnected();
                if (connected == true) {
                    break;
                }
            } else if (type == ConnectivityManager.TYPE_MOBILE && subType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                connected = ni.isConnected();
                if (connected == true) {
                    break;
                }
            } else {
                connected = false;
            }
        }
        return connected;
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null)
            this.activity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(
                R.layout.fragment_story_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        connected = isNetworkAvailable();
        adapter = new StoryAdapter();
        GridLayoutManager manager =
                new GridLayoutManager(getActivity(), 1);
        // With one span and every item of size 1, each row fills the full width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) return 1;
                switch (adapter.getItemViewType(position)) {
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(manager);
        // The adapter inflates its rows with this inflater, so it must be set before the adapter
        // is bound and asked for views.
        inflater = LayoutInflater.from(getContext());
        bindAdapter();
    }

    class StoryAdapter extends RecyclerView.Adapter {

        private StoryAdapter() {
        }

        /**
         * Reads the activity's list on every call, so changes to the list show up after
         * notifyDataSetChanged.
         */
        public Story getStory(int position) {
            return activity.stories.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        // View type 2 is an ad slot, everything else is a story item
        public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 2:
                    return new AdViewHolder(inflater.inflate(R.layout.layout_native_ad_full, parent, false));
                default:
                    return new ItemViewHolder(inflater.inflate(R.layout.item_story, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return activity.stories.size();
        }

        /**
         * Matches PreviewActivity, which also gives an ad page for the launcher mipmap, so such a
         * story is an ad in both the list and the preview.
         */
        @Override
        public int getItemViewType(int position) {
            if (getStory(position).drawable == R.mipmap.ic_launcher) {
                return 2;
            }

            return 1;
        }

        class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
            ImageView preview, delete, share, video;
            View itemView;
            private ImageView backup;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                preview = itemView.findViewById(R.id.ivPreview);
                delete = itemView.findViewById(R.id.ivDelete);
                share = itemView.findViewById(R.id.ivShare);
                backup = itemView.findViewById(R.id.ivBackup);
                video = itemView.findViewById(R.id.ivVideo);
            }

            @Override
            public void bind(int position) {
                // Each clickable view is tagged with its Story, so onClick reads the story from
                // whichever view was tapped.
                Story story = getStory(position);

                itemView.setTag(story);
                itemView.setOnClickListener(this);

                delete.setTag(story);
                delete.setOnClickListener(this);

                share.setTag(story);
                share.setOnClickListener(this);

                backup.setTag(story);
                backup.setOnClickListener(this);
                // The icon drawn over the preview is the same value that picks the row and page
                // type.
                video.setImageResource(story.drawable);
                Picasso.with(activity).load(story.path).into(preview);
            }

            @Override
            public void onClick(View v) {
                final Story clicked = (Story) v.getTag();

                // A tap on any view other than the three icons, such as the row itself, takes the
                // default branch.
                switch (v.getId()) {
                    case R.id.ivDelete:
                        final AlertDialog alertDialog = new AlertDialog
                                .Builder(activity, R.style.AppDialogMain)
                                .setTitle("Delete")
                                .setMessage("Are you want to delete story?")
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The file is deleted when it is still on disk, and the
                                        // list entry is removed either way. The click handler
                                        // captured the list's own object, so remove finds it.
                                        if (clicked.path.exists()) {
                                            clicked.path.delete();
                                        }
                                        activity.stories.remove(clicked);
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("Not", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .create();
                        alertDialog.show();
                        break;

                    case R.id.ivShare:
                        StoryFiles.shareFile(clicked.path, v.getContext());
                        break;

                    case R.id.ivBackup:
                        // When backupCount is 0, 4, 8 and so on, and a network is connected, the
                        // interstitial is requested before the copy; the copy goes ahead either
                        // way.
                        if (backupCount % 4 == 0 && isNetworkAvailable()) {
                                loadInterstitial();

                        }
                        File dest = new File(StoryFiles.backupDirectory, clicked.path.getName());
                        try {
                            // A file of the same name already in the backup directory is left as
                            // it is. No copy is made and no backup entry is added, though the
                            // toast still reports the story as stored.
                            if (!dest.exists()) {
                                StoryFiles.copyFile(clicked.path, dest);

                                Story story = new Story();
                                story.path = dest;
                                activity.backups.add(story);
                                activity.notifyFragments();
                            }
                            Toast.makeText(activity, "Story store at " + StoryFiles.backupDirectory.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A copy cut short, as on a full storage, would later pass for a backup.
                            dest.delete();
                            Toast.makeText(activity, "Story not stored: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                        // Counted after the copy, even when the copy failed or was skipped.
                        backupCount++;
                        break;

                    default:
                        // PreviewActivity reads these statics in onCreate, so they are set before
                        // the start call. Story keeps Object's equals, so indexOf finds the
                        // clicked entry by identity.
                        PreviewActivity.stories.clear();
                        PreviewActivity.stories.addAll(activity.stories);
                        PreviewActivity.position = activity.stories.indexOf(clicked);
                        // Started through the activity with request code 101, so any result goes
                        // to MainActivity and not to this fragment.
                        activity.startActivityForResult(new Intent(activity, PreviewActivity.class), 101);
                }
            }
        }

        class AdViewHolder extends BaseViewHolder {

            LinearLayout adContainer;

            AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.native_ad_container);
                // Clears whatever the ad layout inflated into the container, leaving it empty for
                // this row.
                adContainer.removeAllViews();
            }

            @Override
            public void bind(int position) {
            }
        }

        /**
         * Lets onBindViewHolder handle story rows and ad rows through one bind call.
         */
        abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            BaseViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(int position);
        }
    }
}
