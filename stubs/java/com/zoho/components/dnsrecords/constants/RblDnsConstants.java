// Stand-in for the maker's shared component: the DNS list settings and the reading of their answers.
package com.zoho.components.dnsrecords.constants;

import java.util.StringJoiner;

public class RblDnsConstants {

    public static final int RBL_LOOKUP_TIMEOUT = 3000;

    private static final int[] SURBL_BITS = {8, 16, 64, 128};
    private static final String[] SURBL_TYPES = {"PHISHING", "MALWARE", "ABUSE", "CRACKED_SITE"};

    /**
     * @return the list file that the stand-in lookup answers from for that DNS list.
     */
    public static String getDnsFileName(String dnsCode) {
        return dnsCode + ".txt";
    }

    /**
     * @param answer an address that the DNS list answered, such as 127.0.0.8
     * @return the listing's result types, comma separated: the last octet is a bit mask for surbl, any listing is SPAM for invaluement-uri.
     */
    public static String getRblResultType(String dnsCode, String answer) {
        if("invaluement-uri".equals(dnsCode)) {
            return "SPAM";
        }
        StringJoiner types = new StringJoiner(",");
        if("surbl".equals(dnsCode)) {
            int mask = Integer.parseInt(answer.substring(answer.lastIndexOf('.') + 1));
            for(int i = 0; i < SURBL_BITS.length; i++) {
                if((mask & SURBL_BITS[i]) != 0) {
                    types.add(SURBL_TYPES[i]);
                }
            }
        }
        return types.toString();
    }
}
