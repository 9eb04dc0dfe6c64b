/*
 * An ItemAdapter whose order among the adapters is a plain number set at construction; getOrder
 * reports it, and setOrderPosition changes what later calls report.
 */
package com.welnetra.sudaapp.ui.adapters;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

public class OrderedAdapter<Item extends IItem> extends ItemAdapter<Item> {

    private int orderPosition;

    public OrderedAdapter(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    @Override
    public int getOrder() {
        return orderPosition;
    }
}
