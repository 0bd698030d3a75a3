/*
 * Checks the three forms of SafeUrlValidator.getUrlValidationResult against the listing data on
 * the classpath: a whole link, a protocol with a host and a path, or a java.net.URL. Each test
 * reads isSafeUrl and the ordered list of result types. Comparing the lists pins both which types
 * appear and the order they come in.
 */
package com.zoho.lpzc.antispam.url.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.lpzc.antispam.url.result.UrlResultType;
import com.zoho.lpzc.antispam.url.result.UrlValidationResult;

import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The lists answer from the stand-in data in stubs/resources.
 */
class SafeUrlValidatorTest {

    @Test
    void wholeLinkWithoutSchemeGetsEveryTypeOfItsSurblListing() throws Exception {
        UrlValidationResult result = SafeUrlValidator.getUrlValidationResult("phish-malware.test");
        assertFalse(result.isSafeUrl());
        // The surbl answer's bit mask yields two types, and the list comparison fixes PHISHING
        // before MALWARE, following the order of the mask's bits.
        assertEquals(List.of(UrlResultType.PHISHING, UrlResultType.MALWARE), result.getResults());
    }

    @Test
    void protocolHostAndPathAreJoinedIntoTheSafeBrowsingLink() throws Exception {
        assertEquals(List.of(UrlResultType.MALWARE), SafeUrlValidator.getUrlValidationResult("http", "malware.test", "download").getResults());
    }

    @Test
    void javaNetUrlIsLookedUpOnInvaluement() throws Exception {
        // Any invaluement-uri listing reads as SPAM, whatever address it answered.
        assertEquals(List.of(UrlResultType.SPAM), SafeUrlValidator.getUrlValidationResult(new URL("https://spam.test/")).getResults());
    }

    @Test
    void unlistedAndSocialNetworkLinksAreSafeAndUnknown() throws Exception {
        // the Safe Browsing data lists this facebook.com link: social networks skip the lookups
        for(String url : new String[] {"http://clean.example/page", "https://www.facebook.com/malware.test"}) {
            UrlValidationResult result = SafeUrlValidator.getUrlValidationResult(url);
            assertTrue(result.isSafeUrl(), url);
            // A link with no finding reports UNKNOWN rather than an empty list, and it stays safe.
            assertEquals(List.of(UrlResultType.UNKNOWN), result.getResults(), url);
        }
    }

    @Test
    void eachFormRejectsWhatItCannotCheck() throws Exception {
        List<UrlResultType> invalid = List.of(UrlResultType.INVALID_URI);
        List<UrlResultType> unsupported = List.of(UrlResultType.UNSUPPORTED_URI);
        assertEquals(invalid, SafeUrlValidator.getUrlValidationResult("").getResults());
        assertEquals(invalid, SafeUrlValidator.getUrlValidationResult("http://host:port/").getResults());
        // A leading space with a tel scheme gives UNSUPPORTED_URI, not INVALID_URI.
        assertEquals(unsupported, SafeUrlValidator.getUrlValidationResult(" tel:123").getResults());
        assertEquals(invalid, SafeUrlValidator.getUrlValidationResult("http", null, "/").getResults());
        // The three-part form reports ftp as UNSUPPORTED_URI, while the URL form below reports the
        // same scheme as INVALID_URI.
        assertEquals(unsupported, SafeUrlValidator.getUrlValidationResult("ftp", "malware.test", "/download").getResults());
        assertEquals(invalid, SafeUrlValidator.getUrlValidationResult((URL) null).getResults());
        assertEquals(invalid, SafeUrlValidator.getUrlValidationResult(new URL("ftp://spam.test/")).getResults());
    }
}
