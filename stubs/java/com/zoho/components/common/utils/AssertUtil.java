// Stand-in for the maker's shared component: a value is valid when it is non-null and not empty.
package com.zoho.components.common.utils;

import java.util.List;
import java.util.Set;

public class AssertUtil {

    public static boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isValidArray(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isValidSet(Set<?> set) {
        return set != null && !set.isEmpty();
    }
}
