/*
 * Abstract base type with no members of its own.
 */
package com.welnetra.sudaapp.models;

public abstract class Route {
}
