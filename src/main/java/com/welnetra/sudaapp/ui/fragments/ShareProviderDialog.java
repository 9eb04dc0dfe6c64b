/*
 * Bottom sheet that lists share targets for one piece of content and passes the content to the
 * target the user taps. getInstance stores the content and origin in fields. onViewCreated builds
 * the list in four steps: it loads the providers through getShareProviders, drops the Instagram
 * Stories provider when the content disallows it, keeps only installed apps, and then fills the
 * adapter. A tap either shares at once and dismisses, or, for a provider that needs a prior step,
 * stores that provider in pendingProvider and starts the step. The host later calls
 * handleBeforeActions with the result, and that call finishes the share through
 * executePendingProvider.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.sharer.InstagramStoriesProvider;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ShareProviderLoader;
import com.welnetra.sudaapp.ui.holders.SharerProviderItem;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ShareProviderDialog extends BottomSheetDialogFragment {

    /**
     * Set only by getInstance and not kept in the arguments bundle, so a dialog the system
     * recreates has it null, and onViewCreated then leaves the title and list empty.
     */
    ShareProvider.ShareProviderImpl shareContent;
    List<ShareProvider> shareProviders;
    ShareProvider pendingProvider;
    /**
     * Passed unchanged to every share call, on both the direct path and the pending path.
     */
    String origin;
    @BindView(R.id.rvSharer)
    RecyclerView rvSharer;

    @BindView(R.id.tvActivityName)
    AppCompatTextView tvActivityName;

    FastItemAdapter<SharerProviderItem> itemAdapter;

    public static ShareProviderDialog getInstance(ShareProvider.ShareProviderImpl shareContent, String origin) {
        ShareProviderDialog sharerProviderDialog = new ShareProviderDialog();
        sharerProviderDialog.shareContent = shareContent;
        sharerProviderDialog.origin = origin;
        return sharerProviderDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SharerDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sharer_provider, container, false);
    }

    /**
     * Lets a caller supply its own list; if it is left null, getShareProviders loads the default
     * list the first time it is used.
     */
    public void setShareProviders(List<ShareProvider> shareProviders) {
        this.shareProviders = shareProviders;
    }

    /**
     * Loads the list lazily from ShareProviderLoader with the host activity and caches it, so
     * later calls return the same list object, including any removal made in onViewCreated.
     */
    public List<ShareProvider> getShareProviders() {
        if (shareProviders == null) {
            shareProviders = ShareProviderLoader.getSharerProvider(getActivity());
        }
        return shareProviders;
    }

    /**
     * Does nothing when no provider is pending; otherwise it shares and dismisses, allowing state
     * loss so it can run after the host has saved its state, such as on return from another
     * activity.
     */
    public void executePendingProvider() {
        if (pendingProvider != null) {
            pendingProvider.share(shareContent, origin);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Called by the host once the prior step returns: the pending provider first moves what it
     * needs from resultData into shareContent, and only then does the share run.
     */
    public void handleBeforeActions(Intent resultData) {
        if (pendingProvider != null) {
            pendingProvider.onBeforeActionToShare(resultData, shareContent);
            executePendingProvider();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        if (shareContent != null) {
            tvActivityName.setText(shareContent.getTitle());
            itemAdapter = new FastItemAdapter<>();
            itemAdapter.withOnClickListener(new OnClickListener<SharerProviderItem>() {
                @Override
                public boolean onClick(View v, IAdapter<SharerProviderItem> adapter, SharerProviderItem item, int position) {
                    // Providers that need a prior step are parked in pendingProvider, and the
                    // dialog stays open until handleBeforeActions completes them; all other
                    // providers share immediately.
                    if (item.getShareProvider().hasBeforeActionToShare()) {
                        pendingProvider = item.getShareProvider();
                        item.getShareProvider().executeBeforeActions(shareContent);
                    } else {
                        item.getShareProvider().share(shareContent, origin);
                        dismissAllowingStateLoss();
                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });
            rvSharer.setLayoutManager(new LinearLayoutManager(getContext()));
            rvSharer.setItemAnimator(new DefaultItemAnimator());
            rvSharer.setAdapter(itemAdapter);

            List<ShareProvider> shareProviders = getShareProviders();

            // Only the first InstagramStoriesProvider is removed; the break ends the loop right
            // after the remove, so the loop never steps on after the list changes. The removal
            // edits the cached list itself.
            if (!shareContent.allowIGStory()) {
                for (ShareProvider sharerProvider : shareProviders) {
                    if (sharerProvider instanceof InstagramStoriesProvider) {
                        shareProviders.remove(sharerProvider);
                        break;
                    }
                }
            }

            // Providers whose app is not installed are filtered out, and each remaining provider
            // becomes one row, in the list's order.
            itemAdapter.add(StreamSupport
                    .stream(shareProviders)
                    .filter(ShareProvider::isAppInstalled)
                    .map(SharerProviderItem::new)
                    .collect(Collectors.toList()));
        }
    }
}
