/*
 * Marker annotation for values that may be null, kept at runtime.
 */
package com.welnetra.sudaapp.ui.component.scale;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Nullable {}
