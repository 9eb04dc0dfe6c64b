/*
 * Abstract Serializable base for subclasses, with no members of its own.
 */
package com.welnetra.sudaapp.models;

import java.io.Serializable;

public abstract class FeedItem implements Serializable {
}
