// Stand-in for the maker's shared component: the DNS record types that a lookup asks for.
package com.zoho.components.dnsrecords.constants;

public enum DNSLookupType {
    A;
}
