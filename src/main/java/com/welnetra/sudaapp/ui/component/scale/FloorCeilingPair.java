/*
 * Immutable, serializable pair of two values, either of which may be null, with equality and hash
 * based on both values. ScalebarView uses it to return a lower and upper round-number step
 * together.
 */
package com.welnetra.sudaapp.ui.component.scale;

import java.io.Serializable;

public final class FloorCeilingPair<A, B> implements Serializable {

    private static final long serialVersionUID = 747826592375603043L;

    /** Low bound of value in scale. */
    public final A first;
    /** High bound of value in scale. */
    public final B second;

    /** Creates a pair of the given values. */
    public FloorCeilingPair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (object instanceof FloorCeilingPair) {
            FloorCeilingPair<?, ?> that = (FloorCeilingPair) object;
            // Null-safe per field: two nulls match, and otherwise equals of this side's value
            // decides; generic types are not compared, so only the contents matter.
            return (first == that.first || (first != null && first.equals(that.first)))
                    && (second == that.second || (second != null && second.equals(that.second)));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Null counts as 0, keeping the hash consistent with equals; for Integer values (1, 2)
        // this gives 1 * 31 + 2 = 33.
        return (first == null ? 0 : first.hashCode()) * 31
                + (second == null ? 0 : second.hashCode());
    }
    
    @Override
    public final String toString() {
        return "(" + first + ", " + second + ")";
    }

}
