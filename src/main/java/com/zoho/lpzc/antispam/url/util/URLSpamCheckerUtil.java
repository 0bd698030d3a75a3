/*
 * Loads three classpath text files once, in the static initializer, and offers lookups over them:
 * a table of brand domains, a map from confusable code points to replacement text, and one
 * case-insensitive regex per brand category. URLSpamProcessor calls isBrandDomain and
 * cleanupConfUnicodes. It then runs checkForgePatterns once per CATEGORY, wrapped by
 * getAllMatchingPatternsTask. Each loader skips lines that lack the "===" separator.
 */
package com.zoho.lpzc.antispam.url.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLSpamCheckerUtil {
    
    private static final Logger LOGGER = Logger.getLogger(URLSpamCheckerUtil.class.getName());

    /**
     * Keys are the text after "===" in each line and are compared with the uppercase hex code
     * point built in cleanupConfUnicodes; values are the text before "===".
     */
    private static final Map<String, String> CONFUNICODES_CHARACTER_MAP;
    private static final Set<String> CONFUNICODES;
    /**
     * Keyed by the text after "===" in each line; isBrandDomain reads only the keys.
     */
    private static final HashMap<String, String> BRAND_DOMAINS;
    
    private static final Pattern BANKS_PATTERN;
    private static final Pattern TELECOM_PATTERN;
    private static final Pattern SOCIAL_NETWORKING_PATTERN;
    private static final Pattern FORTUNE500_PATTERN;
    private static final Pattern ECOMMERCE_PATTERN;
    private static final Pattern EMAIL_SERVICES_PATTERN;

    static {
        HashMap<String, String> domains = getBrandDomains();
        if(domains == null) {
            domains = new HashMap<String, String>();
        }
        BRAND_DOMAINS = new HashMap<String, String>(domains);

        CONFUNICODES_CHARACTER_MAP = getConfUnicodesMap();
        CONFUNICODES = CONFUNICODES_CHARACTER_MAP.keySet();

        // Every category pattern is cut from this one shared text by its STARTS_ and ENDS_
        // markers; null content leaves every pattern null, which checkForgePatterns turns into an
        // empty result.
        String patternFileContent = getForgePatternsFileContent();
        BANKS_PATTERN = getBrandForgePattern(patternFileContent, "BANKS");
        TELECOM_PATTERN = getBrandForgePattern(patternFileContent, "TELECOM");
        SOCIAL_NETWORKING_PATTERN = getBrandForgePattern(patternFileContent, "SOCIAL_NETWORKING");
        FORTUNE500_PATTERN = getBrandForgePattern(patternFileContent, "FORTUNE500");
        ECOMMERCE_PATTERN = getBrandForgePattern(patternFileContent, "ECOMMERCE");
        EMAIL_SERVICES_PATTERN = getBrandForgePattern(patternFileContent, "EMAIL_SERVICES");
    }
    
    /**
     * SOCIAL maps to the SOCIAL_NETWORKING section in getPattern; the other names equal their
     * section names.
     */
    public static enum CATEGORY {
        BANKS, TELECOM, SOCIAL, FORTUNE500, ECOMMERCE, EMAIL_SERVICES;
    }

    private static HashMap<String, String> getBrandDomains() {

        String brandDomainsFileName = "brand_domains.txt";

        HashMap<String, String> domains = new HashMap<>();

        try (InputStream iStream = URLSpamCheckerUtil.class.getClassLoader().getResourceAsStream(brandDomainsFileName);
                BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));) {

            String line;
            while((line = bReader.readLine()) != null) {

                line = line.trim();
                // Blank lines, lines starting with "//" and lines without "===" are skipped. Only
                // the first "===" splits a line, so "a===b===c" is keyed on "b===c".
                if(line.isEmpty() || line.startsWith("//") || !line.contains("===")) {
                    continue;
                }

                int index = line.indexOf("===");
                domains.put(line.substring(index+3), line.substring(0, index));
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "getBrandDomains().., Exception ::: ", e);
        }

        return domains;
    }

    private static Map<String, String> getConfUnicodesMap() {

        String unicodesMapFileName = "conf_unicodes.txt";

        HashMap<String,String> confUnicodesMap = new HashMap<>();

        try (InputStream iStream = URLSpamCheckerUtil.class.getClassLoader().getResourceAsStream(unicodesMapFileName);
                BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));) {

            String line;

            while((line = bReader.readLine()) != null) {

                line = line.trim();

                // Same line format as the brand file, but lines starting with "###" are also
                // skipped.
                if(line.isEmpty() || line.startsWith("//") || line.startsWith("###") || !line.contains("===")) {
                    continue;
                }

                int index = line.indexOf("===");
                // A line "x===ABCD" maps the key "ABCD" to "x".
                confUnicodesMap.put(line.substring(index+3), line.substring(0, index));
            }
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "getConfUnicodesMap().., Exception ::: ", e);
        }

        return confUnicodesMap;
    }

    private static String getForgePatternsFileContent() {

        String fileName = "forge_patterns.txt";
        
        try (InputStream iStream = URLSpamCheckerUtil.class.getClassLoader().getResourceAsStream(fileName);
                BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream));) {
            
            // Lines are rejoined with "\n" so getBrandForgePattern can split them again; collect
            // keeps the encounter order of the lines even on a parallel stream.
            return bReader.lines().parallel().collect(Collectors.joining("\n"));

        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "getForgePatternsFileContent().., Exception ::: ", e);
        }
        
        // Reached only after an IOException; a null return makes every category pattern null.
        return null;
    }

    private static Pattern getBrandForgePattern(String fileContent, String category) {

        if(fileContent == null) {
            return null;
        }

        // Markers are found by their first occurrence, and the section is the text strictly
        // between the end of the STARTS marker and the start of the ENDS marker.
        int startIndex = fileContent.indexOf("STARTS_"+category+"_CATEGORY");
        int endIndex = fileContent.indexOf("ENDS_"+category+"_CATEGORY");

        if(startIndex == -1 || endIndex == -1) {
            return null;
        }

        startIndex += ("STARTS_"+category+"_CATEGORY").length();

        // An ENDS marker placed before, or directly after, the STARTS marker gives no section and
        // therefore a null pattern.
        if(startIndex >= endIndex) {
            return null;
        }

        String patternContent = fileContent.substring(startIndex, endIndex);
        if(patternContent == null || "".equals(patternContent)) {
            return null;
        }

        String[] patterns = patternContent.split("\n");
        if(patterns.length == 0) {
            return null;
        }

        String resultPattern = "";
        for (int i = 0; i < patterns.length; i++) {

            String pattern = patterns[i];
            // Usable lines have the form "label===regex"; lines starting with "#" or lacking "==="
            // are dropped.
            if(pattern == null || "".equals(pattern) || pattern.startsWith("#") || !pattern.contains("===")) {
                continue;
            }

            // The regex parts are joined with "|", so the lines "a===foo" and "b===ba+r" give
            // "foo|ba+r". The parts are not grouped, so an alternation or anchor inside a part
            // acts at the top level.
            resultPattern += (pattern.substring(pattern.indexOf("===")+3) + "|");
        }

        if(resultPattern.endsWith("|")) {
            resultPattern = resultPattern.substring(0, resultPattern.length()-1);
        }
        // An invalid regex throws PatternSyntaxException here, inside the static initializer, so
        // class loading fails.
        return Pattern.compile(resultPattern, Pattern.CASE_INSENSITIVE);
    }

    public static boolean isBrandDomain(String domain) {

        if(domain == null) {
            return false;
        }

        // Exact key match, so a subdomain string such as "a.b.com" does not match a stored
        // "b.com".
        return BRAND_DOMAINS.containsKey(domain);
    }

    /**
     * cleanupConfUnicodes converts the confuscated characters to normal ascii characters.
     *
     * @param input the string that has to be converted
     * @return JSON with the converted input and the count of replaced confuscated characters
     */
    public static JSONObject cleanupConfUnicodes(String input) {

        if(input == null) {
            return null;
        }

        int confChars = 0;

        String response = "";

        // Walks by char index. "%04X" gives at least four hex digits, so a code point above FFFF,
        // such as U+10000 giving "10000", has five, and the extra i++ skips its low surrogate.
        for (int i = 0; i < input.length(); i++) {
            String unicode = String.format("%04X", input.codePointAt(i));
            String letter = new String(Character.toChars(input.codePointAt(i)));
            if(unicode.length() > 4) {
                i++;
            }
            // ASCII letters and digits are never replaced, even when listed. Any other character
            // whose hex code is a key is swapped for the mapped text and counted; if "ABCD" maps
            // to "x", U+ABCD becomes "x" and CONFUNI_COUNT rises by one.
            if(!letter.matches("[a-zA-Z0-9]") && CONFUNICODES.contains(unicode)) { // highly confuscated chars
                letter = CONFUNICODES_CHARACTER_MAP.get(unicode);
                confChars++;
            }
            response += letter;
        }

        JSONObject respJson = new JSONObject();
        respJson.put("INPUT", response);
        respJson.put("CONFUNI_COUNT", confChars);
        return respJson;
    }
    
    private static Pattern getPattern(CATEGORY category) {
        
        // All six CATEGORY constants are covered, so the trailing null is not reached for a
        // non-null category.
        switch(category) {
            case BANKS:
                return BANKS_PATTERN;
            case ECOMMERCE:
                return ECOMMERCE_PATTERN;
            case EMAIL_SERVICES:
                return EMAIL_SERVICES_PATTERN;
            case FORTUNE500:
                return FORTUNE500_PATTERN;
            case SOCIAL:
                return SOCIAL_NETWORKING_PATTERN;
            case TELECOM:
                return TELECOM_PATTERN;
        }
        
        return null;
    }
    
    /**
     * Set to JSONArray converter.
     */
    private static JSONArray toJsonArray(Set<String> input) {
        
        JSONArray result = new JSONArray();
        if(input == null) {
            return result;
        }
        
        for (String data : input) {
            result.put(data);
        }
        
        return result;
    }
    
    /**
     * Callable async task to check pattern.
     */
    public static FutureTask<JSONArray> getAllMatchingPatternsTask(String url, CATEGORY category) {
        
        // The task is only built here; a caller must run it, as startPatternTask does through an
        // executor, before get can return.
        return new FutureTask<>(new Callable<JSONArray>() {
            @Override
            public JSONArray call() throws Exception {
                return checkForgePatterns(url, category);
            }
        });
    }
    
    public static JSONArray checkForgePatterns(String url, CATEGORY category) {
        
        HashSet<String> response = new HashSet<String>();

        // A category whose section was missing yields an empty array, which the processor treats
        // as no match.
        Pattern pattern = getPattern(category);
        if(pattern == null) {
            return new JSONArray();
        }
        
        Matcher matcher = pattern.matcher(url);
        // find scans left to right for non-overlapping matches, and the set keeps each distinct
        // matched text once. "bank-bank" with the part "bank" reports one entry, but "Bank" and
        // "bank" count as two.
        while(matcher.find()) {
            response.add(matcher.group());
        }
        
        return toJsonArray(response);
    }
}
