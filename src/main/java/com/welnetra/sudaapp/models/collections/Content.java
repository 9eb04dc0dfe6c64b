/*
 * Declares an empty marker interface that gives its implementers no methods.
 */
package com.welnetra.sudaapp.models.collections;

public interface Content {
}
