// Stand-in for the maker's shared component: the registrable domain of a host or link, from Guava's public suffix list.
package com.zoho.components.common.utils;

import com.google.common.net.InternetDomainName;

public class PublicSuffixDomainsUtil {

    /**
     * @param url a host, or a link with or without its scheme
     * @return the public suffix plus one label, or the host as it is where it has no public suffix
     */
    public static String getDomain(String url) {
        int schemeEnd = url.indexOf("://");
        String host = url.substring(schemeEnd == -1 ? 0 : schemeEnd + 3).split("[/?#]", 2)[0];
        host = host.substring(host.lastIndexOf('@') + 1).replaceFirst(":\\d*$", "");
        if(InternetDomainName.isValid(host) && InternetDomainName.from(host).isUnderPublicSuffix()) {
            return InternetDomainName.from(host).topPrivateDomain().toString();
        }
        return host;
    }
}
