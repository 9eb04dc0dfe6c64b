/*
 * Builds InAppProduct values from Parse objects and hands them back through DefaultReadyListener
 * callbacks instead of return values. createFromArrayParseObject runs createFromParseObject on
 * each object, gathers the results in one shared list, and calls its own listener once that list
 * holds as many entries as the input. Nothing here reads the purchased flag from Parse, so it
 * stays false until a caller sets it.
 */
package com.welnetra.sudaapp.models.billing;

import com.parse.ParseObject;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.ArrayList;
import java.util.List;

public class InAppProduct {
    public final static String className = "InAppProduct";

    private String objectId;
    private String sku;
    private String name;
    private boolean pucharsed;

    public static void createFromArrayParseObject(List<ParseObject> inAppProducts, final DefaultReadyListener<List<InAppProduct>> listener) {
        final List<InAppProduct> inAppProductList = new ArrayList<>();
        // A null or empty input reports an empty list at once. Otherwise the listener fires when
        // the gathered list reaches the input size; because createFromParseObject calls back right
        // away, that happens after the last item. An object without data still adds a null entry,
        // so the count is still reached.
        if (inAppProducts != null && inAppProducts.size() != 0) {
            for (ParseObject thesePOs : inAppProducts){
                InAppProduct.createFromParseObject(thesePOs,  new DefaultReadyListener<InAppProduct>() {
                    @Override
                    public void onReadyObject(InAppProduct inAppProduct) {
                        inAppProductList.add(inAppProduct);
                        if (inAppProductList.size() == inAppProducts.size())
                            listener.onReadyObject(inAppProductList);
                    }
                });
            }
        } else {
            listener.onReadyObject(inAppProductList);
        }
    }


    public static void createFromParseObject(ParseObject in, DefaultReadyListener<InAppProduct> newInAppProductListener) {
        InAppProduct inAppProduct = null;
        // A null or unfetched object gives a null product, but the listener is still called, which
        // the list builder above depends on for its count.
        if (in != null && in.isDataAvailable()) {
            inAppProduct = new InAppProduct();
            inAppProduct.setObjectId(in.getObjectId());
            inAppProduct.setSku(in.getString("sku"));
            inAppProduct.setName(in.getString("name"));
        }
        newInAppProductListener.onReadyObject(inAppProduct);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPucharsed() {
        return pucharsed;
    }

    public void setPucharsed(boolean pucharsed) {
        this.pucharsed = pucharsed;
    }
}
