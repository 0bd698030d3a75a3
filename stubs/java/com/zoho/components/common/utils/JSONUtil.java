// Stand-in for the maker's shared component: a JSON object is valid when it is non-null and has a key.
package com.zoho.components.common.utils;

import org.json.JSONObject;

public class JSONUtil {

    public static boolean isValidJson(JSONObject json) {
        return json != null && json.length() > 0;
    }
}
