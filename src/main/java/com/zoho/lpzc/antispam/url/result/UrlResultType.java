/*
 * Outcomes of a URL check, each flagged safe or unsafe; only UNKNOWN and WHITELISTED are safe, and
 * UrlValidationResult calls a URL safe when any recorded outcome is safe.
 */
package com.zoho.lpzc.antispam.url.result;

public enum UrlResultType {

    INVALID_URI(false),
    UNSUPPORTED_URI(false),
    UNKNOWN(true),
    WHITELISTED(true),
    BLACKLISTED(false),
    // GSB
    THREAT_TYPE_UNSPECIFIED(false),
    MALWARE(false),
    SOCIAL_ENGINEERING(false),
    UNWANTED_SOFTWARE(false),
    POTENTIALLY_HARMFUL_APPLICATION(false),
    // DNSBL
    PHISHING(false),
    SPAM(false),
    ABUSE(false),
    CRACKED_SITE(false);

    private boolean isSafe;

    UrlResultType(boolean isSafe) {
        this.isSafe = isSafe;
    }

    public boolean isSafe() {
        return this.isSafe;
    }
}
