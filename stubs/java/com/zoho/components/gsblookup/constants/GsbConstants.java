// Stand-in for the maker's shared component: the Safe Browsing lookup settings.
package com.zoho.components.gsblookup.constants;

public class GsbConstants {

    public static final int LOOKUP_TIMEOUT = 3000;
}
