/*
 * Share target that copies the share text to the clipboard and shows a short confirmation toast.
 * It needs no other app, so it always reports itself as available.
 */
package com.welnetra.sudaapp.models.sharer;

import android.content.Context;
import android.widget.Toast;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;

public class CopyLinkProvider extends ShareProvider {

    public CopyLinkProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return true;
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        // The callback hears of the share before the copy. The text copied is getTextContent, not
        // getShareUrl.
        shareProviderImplementation.afterShare("Copy URL", type);
        Utils.copyTextToClipboard(getContext(), shareProviderImplementation.getTextContent());
        Toast.makeText(getContext(), R.string.detail_copied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_link;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_copy_link;
    }
}
