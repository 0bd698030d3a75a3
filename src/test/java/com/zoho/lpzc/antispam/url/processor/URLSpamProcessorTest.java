/*
 * Pins the spam-pattern report that URLSpamProcessor builds for a link, key by key, and the
 * confusable-character cleanup in URLSpamCheckerUtil. Each report comes from getInstance(link)
 * followed by urlSpamPatternProcessor(), so every test builds its own processor.
 */
package com.zoho.lpzc.antispam.url.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.lpzc.antispam.url.util.URLSpamCheckerUtil;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class URLSpamProcessorTest {

    @Test
    void forgedBrandLinkWithConfusableCharacterIsSpam() {
        // a Cyrillic a (U+0430) in paypal
        JSONObject report = URLSpamProcessor.getInstance("http://secure-p\u0430ypal-login.com/").urlSpamPatternProcessor();
        assertFalse(report.getBoolean("IS_BRAND"));
        assertTrue(report.getBoolean("IS_SPAM"));
        assertEquals(1, report.getInt("CONFUNI_COUNT"));
        // Copying the key set into a list pins BANK_FORGE_RESULTS as the one category that
        // matched, and the next line pins the single brand it names.
        assertEquals(List.of("BANK_FORGE_RESULTS"), List.copyOf(report.getJSONObject("SPAM_RESULTS").keySet()));
        assertEquals(List.of("paypal"), report.getJSONObject("SPAM_RESULTS").getJSONArray("BANK_FORGE_RESULTS").toList());
    }

    @Test
    void brandsOwnDomainIsNotMatchedAgainstPatterns() {
        JSONObject report = URLSpamProcessor.getInstance("https://www.paypal.com/").urlSpamPatternProcessor();
        assertEquals("paypal.com", report.getString("DOMAIN"));
        assertTrue(report.getBoolean("IS_BRAND"));
        assertFalse(report.getBoolean("IS_SPAM"));
        // A brand's own domain yields no SPAM_RESULTS key at all, rather than an empty one.
        assertFalse(report.has("SPAM_RESULTS"));
    }

    @Test
    void moreThanFourDigitsInTheDomainNameAreTooMany() {
        JSONObject report = URLSpamProcessor.getInstance("http://login12345.com/1234").urlSpamPatternProcessor();
        assertTrue(report.getBoolean("TOO_MANY_DIGITS"));
        assertFalse(report.getBoolean("IS_SPAM"), "no category may match a link of no brand");
        // login12345 has five digits in its name and trips the flag, while login1234 has four, and
        // the five digits in its path are not counted.
        assertFalse(URLSpamProcessor.getInstance("http://login1234.com/12345").urlSpamPatternProcessor().getBoolean("TOO_MANY_DIGITS"));
    }

    @Test
    void confusableCharactersOutsideTheBasicPlaneAreReplaced() {
        // mathematical bold a (U+1D41A), two chars each
        JSONObject cleaned = URLSpamCheckerUtil.cleanupConfUnicodes("p\uD835\uDC1Ayp\uD835\uDC1Al");
        assertEquals("paypal", cleaned.getString("INPUT"));
        // There are two code points but four chars, so each replaced character counts once.
        assertEquals(2, cleaned.getInt("CONFUNI_COUNT"));
    }
}
