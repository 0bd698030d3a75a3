// Stand-in for the maker's shared component: looks an enum constant up by its name.
package com.zoho.components.common.utils;

import java.util.Arrays;
import java.util.Optional;

public class EnumUtils {

    public static <E extends Enum<E>> Optional<E> getEnum(Class<E> enumClass, String name) {
        return Arrays.stream(enumClass.getEnumConstants()).filter(constant -> constant.name().equals(name)).findFirst();
    }
}
