// Stand-in for the maker's shared component: the DNS list servers can't be reached, so a lookup answers from
// the list file on the classpath, of lines "<domain> <address>".
package com.zoho.components.dnsrecords.util;

import com.zoho.components.dnsrecords.constants.DNSLookupType;

import java.util.HashSet;
import java.util.Scanner;

public class RBLDNSLookupUtil {

    private static final RBLDNSLookupUtil INSTANCE = new RBLDNSLookupUtil();

    public static RBLDNSLookupUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return the addresses that the list answers for the domain, none when it is not listed.
     */
    public HashSet<String> getDomainListingRecords(String domain, String dnsFileName, DNSLookupType lookupType) {
        HashSet<String> records = new HashSet<>();
        try (Scanner scanner = new Scanner(RBLDNSLookupUtil.class.getResourceAsStream("/" + dnsFileName), "UTF-8")) {
            while(scanner.hasNextLine()) {
                String[] fields = scanner.nextLine().trim().split("\\s+");
                if(fields.length == 2 && fields[0].equalsIgnoreCase(domain)) {
                    records.add(fields[1]);
                }
            }
        }
        return records;
    }
}
