/*
 * Copies any list into a new ArrayList typed as T, returning null for null input. The cast on each
 * element is unchecked, so an element of the wrong type passes through here and fails only when a
 * caller reads it as T.
 */
package com.sysabex.common.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static <T> List<T> castList(List<?> list, Class<T> cl) {
        if(list == null) {
            return null;
        }

        List<T> rList = new ArrayList<T>(list.size());
        for(Object o : list) {
            rList.add((T)o);
        }
        return rList;
    }
}
