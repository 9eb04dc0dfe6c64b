/*
 * Lists a given set of products in a vertical RecyclerView with a drawable divider between rows,
 * and shows the empty text when nothing was added. The products arrive only through getInstance or
 * setProducts and are held in a plain field, not in the arguments. A tap on a row sends a tracking
 * event with the product's fields and the visited person's id, then opens the product detail
 * screen. The click handler casts the host activity to AmbassadorProductsActivity, so this
 * fragment must be hosted there.
 */
package com.welnetra.sudaapp.ui.fragments.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.AmbassadorProductsActivity;
import com.welnetra.sudaapp.activities.DetailProductActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.holders.ProductItem;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ProductFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvEmpty)
    AppCompatTextView tvEmpty;

    /**
     * Held only in memory; after recreation it is null and the list shows as empty.
     */
    private List<Product> products;

    private FastItemAdapter<ProductItem> itemAdapter;

    public ProductFragment() {

    }

    public static ProductFragment getInstance(List<Product> products) {
        ProductFragment instance = new ProductFragment();
        instance.setProducts(products);
        return instance;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any of recyclerView or tvEmpty is used below, since binding is what
        // fills them.
        ButterKnife.bind(this, view);

        itemAdapter = new FastItemAdapter<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider follows the layout manager's orientation, which is vertical by default here.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator_product, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(itemAdapter);

        // Wraps each Product in a ProductItem, in list order. The products list is null when the
        // system recreated the fragment, and the list is then shown empty.
        if (products != null) {
            itemAdapter.add(StreamSupport.stream(products).map(ProductItem::new).collect(Collectors.toList()));
        }

        // Runs once, after the initial add; for example, zero products leaves a count of 0, so the
        // empty text is VISIBLE, while three products hide it with INVISIBLE, which still keeps
        // its space.
        tvEmpty.setVisibility(itemAdapter.getAdapterItemCount() > 0 ? View.INVISIBLE : View.VISIBLE);

        // The click listener reads the Product back from the tapped ProductItem, so row order does
        // not matter.
        itemAdapter.withOnClickListener(new OnClickListener<ProductItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ProductItem> adapter, ProductItem item, int position) {
                // Get product
                Product product = item.getProduct();

                // Track
                new MixpanelManager.TrackWith("Productos embajador: usuario aprieta producto")
                        .addProperty("product_object_id", product.getProductObjectId())
                        .addProperty("product_name", product.getName())
                        .addProperty("product_brand", product.getBrand())
                        .addProperty("product_difficulty", product.getDifficulty())
                        .addProperty("visited_user_object_id", ((AmbassadorProductsActivity) getActivity()).getPersonObjectId())
                        .flush();

                DetailProductActivity.showProductDetail(getContext(), item.getProduct());
                // Returning false reports the click to FastAdapter as not consumed.
                return false;
            }
        });
    }
}
