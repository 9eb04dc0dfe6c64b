package com.welnetra.sudaapp.models.magicbutton;

/**
 * A whole collection as the target of a magic button, read through Gson from the target's
 * "collection" map: the title and the key its "view more" screen opens with.
 */
public class MagicButtonTargetCollection {

    private String title;
    private String viewMoreActionOpenKey;

    public String getTitle() {
        return title;
    }

    public String getViewMoreActionOpenKey() {
        return viewMoreActionOpenKey;
    }
}
