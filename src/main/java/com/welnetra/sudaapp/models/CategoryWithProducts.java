package com.welnetra.sudaapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One product category with the products loaded for it so far, and how many more the server still
 * has for that category.
 */
public class CategoryWithProducts {

    private ProductCategory productCategory;
    private List<Product> products = new ArrayList<>();
    private int remainingProductsCount;

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public int getRemainingProductsCount() {
        return remainingProductsCount;
    }

    public void setRemainingProductsCount(int remainingProductsCount) {
        this.remainingProductsCount = remainingProductsCount;
    }
}
