// Stand-in for the maker's shared component: Safe Browsing can't be reached, so a lookup answers from
// gsb.txt on the classpath, of lines "<link> <threat type>".
package com.zoho.components.gsblookup.api;

import java.util.Scanner;

public class GsbLookupApi {

    /**
     * @return the threat type listed for the link, null when it is not listed.
     */
    public static String lookupGsbThreatType(String url) {
        try (Scanner scanner = new Scanner(GsbLookupApi.class.getResourceAsStream("/gsb.txt"), "UTF-8")) {
            while(scanner.hasNextLine()) {
                String[] fields = scanner.nextLine().trim().split("\\s+");
                if(fields.length == 2 && fields[0].equals(url)) {
                    return fields[1];
                }
            }
        }
        return null;
    }
}
