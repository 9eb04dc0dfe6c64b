/*
 * Binds one Promotion into a row_promotion list row and wires three tap targets: the whole row,
 * the author block and the action button. The row and action handlers both test whether the
 * promotion is type 2 with a product attached. For such a promotion the row opens the product
 * detail screen and the action opens the product's external URL. Otherwise the row opens the
 * promotion detail and the action opens the promotion's call-to-action URL. Each URL opens in a
 * Custom Tab, and every tap first flushes an analytics event built from the held sudaActivity and
 * promotion.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.view_holders.PromotionViewHolder;

import java.util.List;

public class PromotionItem extends AbstractItem<PromotionItem, PromotionViewHolder> {
    /**
     * Read by the listeners when a click happens, not when they are created, so calling
     * setPromotion after a bind changes what a later tap on that row acts on.
     */
    private Promotion promotion;
    /**
     * Activity used for image loading, screen navigation, color lookup and launching the Custom
     * Tab.
     */
    private Activity context;
    /**
     * Attached to every analytics event and handed to the promotion detail screen.
     */
    private SudaActivity sudaActivity;

    public PromotionItem(Promotion promotion, Activity context, SudaActivity sudaActivity) {
        this.promotion = promotion;
        this.context = context;
        this.sudaActivity = sudaActivity;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    /**
     * Runs each time a recycled holder shows this item, so every listener is set again here and
     * points at this item rather than at whatever the holder showed before.
     */
    @Override
    public void bindView(PromotionViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "--- click");
                // product promotions (type 2) open the product detail
                if (promotion.type == 2 && promotion.getProduct() != null) {
                    // log
                    new MixpanelManager.TrackWith("Promocio\u0301n-Producto: usuario aprieta ver producto")
                            .addActivityProperties(sudaActivity)
                            .addPromotionProperties(promotion)
                            .addProductProperties(promotion.getProduct())
                            .flush();
                    // The third argument is the product's brand person's isBrand flag.
                    // getBrandPerson() is dereferenced without a check, so a product reaching this
                    // line must have a brand person.
                    LeadProductDetailActivity.openProductDetail(context, promotion.getProduct(), promotion.getProduct().getBrandPerson().isBrand);
                } else {
                    // Covers every type other than 2, and also a type 2 promotion whose product is
                    // null.
                    Utils.visitDetailPromotion(context, promotion, sudaActivity);
                }

            }
        });
        Log.d("TAG", "promotion.... " + promotion.authorPersonPictureURLString);
        // Profile Picture
        Utils.setProfilePhotoWithPicasso(context, promotion.authorPersonPictureURLString, holder.profilePicture);

        // Setup photo
        Utils.setActivityPhotoWithPicasso(context, promotion.mainPictureURL, holder.mainPicture);

        // Setup texts
        holder.name.setText(promotion.name);
        // With no author, this bind clears the author name and the profile click listener.
        if (promotion.authorPerson != null) {
            holder.authorName.setText(promotion.authorPerson.name);
            // action when click to profile image, go to person profile
            holder.layoutProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MixpanelManager.TrackWith("Promoci\u00f3n: usuario aprieta ver autor desde la celda")
                            .addActivityProperties(sudaActivity)
                            .addPromotionProperties(promotion)
                            .flush();
                    Utils.visitForeignProfile(context, promotion.authorPerson.objectId);
                }
            });
        } else {
            holder.authorName.setText("");
            holder.layoutProfile.setOnClickListener(null);
        }

        // The button label is computed from the whole promotion by
        // Utils.humanizeCellPromotionType, not from a stored string.
        holder.action.setText(Utils.humanizeCellPromotionType(context, promotion));
        // Action
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage;
                // This is the same product test as the row tap. A product promotion's button opens
                // the product's external page instead of the promotion's call-to-action URL.
                if (promotion.type == 2 && promotion.getProduct() != null) {
                    new MixpanelManager.TrackWith("Promocio\u0301n-Producto: usuario aprieta ver sitio web")
                            .addActivityProperties(sudaActivity)
                            .addPromotionProperties(promotion)
                            .addProductProperties(promotion.getProduct())
                            .flush();
                    webpage = Uri.parse(promotion.getProduct().getExternalDetailURL());
                } else {
                    new MixpanelManager.TrackWith("Promoci\u00f3n: usuario aprieta ver URL desde la celda")
                            .addActivityProperties(sudaActivity)
                            .addPromotionProperties(promotion)
                            .flush();
                    webpage = Uri.parse(promotion.callToActionSiteURL);
                }
                // The Custom Tab gets a white toolbar and the app's dark blue as its secondary
                // toolbar color, and is launched from the held Activity.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.WHITE);
                // Passing a null theme resolves the color resource without applying any theme
                // attributes.
                builder.setSecondaryToolbarColor(
                        ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_dark,
                                null));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, webpage);
            }
        });
    }

    @Override
    public PromotionViewHolder getViewHolder(View v) {
        return new PromotionViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_promotion;
    }

    /**
     * FastAdapter uses this resource id as the view type, so only rows that return the same id
     * share recycled holders.
     */
    @Override
    public int getType() {
        return R.id.promotion_item_id;
    }
}
