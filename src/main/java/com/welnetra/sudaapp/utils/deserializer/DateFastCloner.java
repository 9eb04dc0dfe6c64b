/*
 * Deep-clones a Date as a new Date with the same millisecond time, so the copy shares no mutable
 * state.
 */
package com.welnetra.sudaapp.utils.deserializer;

import com.rits.cloning.IDeepCloner;
import com.rits.cloning.IFastCloner;

import java.util.Date;
import java.util.Map;

public class DateFastCloner implements IFastCloner {
    @Override
    public Object clone(Object t, IDeepCloner cloner, Map<Object, Object> clones) {
        Date date = (Date) t;
        return new Date(date.getTime());
    }
}
