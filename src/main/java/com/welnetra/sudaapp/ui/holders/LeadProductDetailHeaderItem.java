/*
 * Builds the header of a lead product detail screen: the product's name, price and sale
 * decoration, plus a swipeable gallery of images and videos. The constructor fills one pager
 * adapter with a fragment for each picture URL, then one for each video id. Each bind attaches
 * that same adapter to the holder's pager and links the dot indicator to it, so every bind of this
 * item reuses the same page fragments.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.fragments.leads.LeadProductImageFragment;
import com.welnetra.sudaapp.ui.fragments.leads.LeadProductVideoFragment;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class LeadProductDetailHeaderItem
        extends AbstractItem<LeadProductDetailHeaderItem, LeadProductDetailHeaderItem.LeadProductDetailHeaderViewHolder> {
    private Product product;
    private ImageVideoPagerAdapter adapter;
    private int currentPlayer = -1;

    /**
     * Pictures are added before videos. A product with two pictures and one video gets image pages
     * at positions 0 and 1 and the video page at 2.
     */
    public LeadProductDetailHeaderItem(final Product product, final FragmentManager fragmentManager) {
        this.product = product;
        adapter = new ImageVideoPagerAdapter(fragmentManager);
        for (final String pictureURL : product.getPictureURLs()) {
            adapter.addFragment(LeadProductImageFragment.getInstance(pictureURL));
        }
        for (final String videoId : product.getYoutubeVideoIds()) {
            adapter.addFragment(LeadProductVideoFragment.getInstance(videoId));
        }
    }

    private String getName() {
        return product.getName();
    }

    private String getPrice() {
        return product.getCurrentFormattedPrice();
    }

    @Override
    public LeadProductDetailHeaderViewHolder getViewHolder(final View v) {
        return new LeadProductDetailHeaderViewHolder(v);
    }

    @Override
    public void bindView(final LeadProductDetailHeaderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.tvProductName.setText(this.getName());
        holder.tvProductPrice.setText(this.getPrice());
        // The product configures the sale text view itself, so that view's content is decided in
        // Product rather than here.
        product.configureSaleDecoration(holder.tvSalesDecoration);

        // Setting the offscreen limit to the page count keeps every created page alive. With three
        // pages the pager keeps up to three on each side, which covers all of them. An empty
        // gallery gives 0, which ViewPager raises to its minimum of 1.
        holder.viewPager.setOffscreenPageLimit(adapter.getCount());
        holder.viewPager.setAdapter(adapter);
        // Linking happens after setAdapter, so the indicator sees the adapter that now holds this
        // product's pages.
        holder.pagerIndicator.setViewPager(holder.viewPager);
        // Every page is counted, pictures and videos alike, so the dots show whenever the pager
        // has more than one page.
        holder.pagerIndicator.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_lead_product_gallery;
    }

    @Override
    public int getType() {
        return R.id.lead_product_detail_header_item_id;
    }

    public static class LeadProductDetailHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pager)
        ViewPager viewPager;

        @BindView(R.id.pager_indicator)
        CircleIndicator pagerIndicator;

        @BindView(R.id.tvProductName)
        AppCompatTextView tvProductName;

        @BindView(R.id.tvProductPrice)
        AppCompatTextView tvProductPrice;

        @BindView(R.id.tvSaleDecoration)
        AppCompatTextView tvSalesDecoration;

        /**
         * This is the only public field here, so code outside the package can reach the external
         * web button, for example to attach a click listener.
         */
        @BindView(R.id.btnExternalWeb)
        public AppCompatButton btnExternalWeb;

        public LeadProductDetailHeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This class is inner and non-static, so each adapter keeps a reference to its enclosing item.
     * Pages are served from the list in the order they were added. FragmentStatePagerAdapter may
     * destroy page fragments and later ask getItem again for the same position.
     */
    class ImageVideoPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public ImageVideoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        public void addFragment(final Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
