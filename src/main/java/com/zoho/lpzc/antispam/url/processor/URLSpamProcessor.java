/*
 * Checks one URL for brand impersonation and returns a JSON report. getInstance wraps a non-null
 * URL. urlSpamPatternProcessor first records the domain and the brand flag, then replaces
 * confusable characters in the stored URL. For domains that are not brands, it runs six category
 * regex searches in parallel and marks the URL as spam when any search returns a match. The
 * cleaned URL is written back to the instance field, so a second call on the same instance starts
 * from text that is already cleaned.
 */
package com.zoho.lpzc.antispam.url.processor;

import com.zoho.components.common.utils.JSONUtil;
import com.zoho.components.common.utils.PublicSuffixDomainsUtil;
import com.zoho.lpzc.antispam.url.util.URLSpamCheckerUtil;
import com.zoho.lpzc.antispam.url.util.URLSpamCheckerUtil.CATEGORY;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class URLSpamProcessor {

    private static final Logger LOGGER = Logger.getLogger(URLSpamProcessor.class.getName());

    private String url;

    private URLSpamProcessor(String url) {
        this.url = url;
    }

    /**
     * Rejects null at construction so the later domain lookup and cleanup receive a string.
     */
    public static URLSpamProcessor getInstance(String url) {
        if(url == null) {
            throw new NullPointerException();
        }
        return new URLSpamProcessor(url);
    }

    /**
     * Run pattern based logic.
     */
    public JSONObject urlSpamPatternProcessor() {

        ExecutorService executorService = null;
        JSONObject response = new JSONObject();

        try {
            long startTime = System.currentTimeMillis();
            // Any exception from here on is caught below, so the caller gets whatever keys were
            // put before the failure instead of an exception.
            String domain = PublicSuffixDomainsUtil.getDomain(this.url);

            boolean isBrand = URLSpamCheckerUtil.isBrandDomain(domain);
            response.put("URL", url);
            response.put("DOMAIN", domain);
            response.put("IS_BRAND", isBrand);
            response.put("IS_SPAM", false);

            // Only the label before the first dot is tested; "bank12345.com" gives "bank12345",
            // which has five digits, so TOO_MANY_DIGITS is true.
            int index = domain.indexOf(".");
            if(index != -1) {
                domain = domain.substring(0, index);
            }
            response.put("TOO_MANY_DIGITS", domain.replaceAll("[^0-9]", "").length() > 4);

            // Cleanup runs before the brand early return, so CONFUNI_COUNT is reported for brand
            // domains too; the tasks below are built from the reassigned field and match against
            // the cleaned text.
            JSONObject input = URLSpamCheckerUtil.cleanupConfUnicodes(this.url);
            this.url = input.getString("INPUT");
            response.put("CONFUNI_COUNT", input.getInt("CONFUNI_COUNT"));

            if(isBrand) { // don't process pattern matching if it is a brand domain
                response.put("ELAPSED_TIME_IN_MILLIS", System.currentTimeMillis() - startTime);
                return response;
            }

            HashMap<String, FutureTask<JSONArray>> tasks = new HashMap<String, FutureTask<JSONArray>>();
            // One thread per category task, so all six searches can run at once.
            executorService = Executors.newFixedThreadPool(6);

            startPatternTask(CATEGORY.BANKS, "BANK_FORGE_RESULTS", executorService, tasks);
            startPatternTask(CATEGORY.SOCIAL, "SOCIAL_FORGE_RESULTS", executorService, tasks);
            startPatternTask(CATEGORY.ECOMMERCE, "ECOM_FORGE_RESULTS", executorService, tasks);
            startPatternTask(CATEGORY.FORTUNE500, "FORTUNE500_FORGE_RESULTS", executorService, tasks);
            startPatternTask(CATEGORY.TELECOM, "TELECOM_FORGE_RESULTS", executorService, tasks);
            startPatternTask(CATEGORY.EMAIL_SERVICES, "EMAIL_FORGE_RESULTS", executorService, tasks);

            JSONObject spamPatternJson = new JSONObject();

            // Each get waits up to 5 seconds in turn, in HashMap key order, so slow tasks can
            // stretch the total wait to as much as six times that.
            for(String resultKey : tasks.keySet()) {

                FutureTask<JSONArray> futureTask = tasks.get(resultKey);

                if(futureTask == null)
                    continue;

                JSONArray patternResults = null;
                try {
                    patternResults = futureTask.get(5000L, TimeUnit.MILLISECONDS);
                } catch(Exception e) {
                    LOGGER.log(Level.WARNING, "URLSpamValidation FutureTask#GetResult ::: ", e);
                }

                if(patternResults != null && patternResults.length() > 0) {
                    response.put("IS_SPAM", true);
                    spamPatternJson.put(resultKey, patternResults);
                }
            }

            if(JSONUtil.isValidJson(spamPatternJson)) {
                response.put("SPAM_RESULTS", spamPatternJson);
            }

            response.put("ELAPSED_TIME_IN_MILLIS", System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "urlSpamPatternProcessor()., Exception ::: ", e);
        } finally {
            if(executorService != null) {
                // shutdownNow interrupts tasks still running after a timeout, so their threads do
                // not outlive the call.
                executorService.shutdownNow();
            }
        }

        return response;
    }

    /**
     * method for starting pattern based tasks
     */
    private void startPatternTask(CATEGORY category, String key, ExecutorService executorService, HashMap<String, FutureTask<JSONArray>> tasks) {
        // The task captures the value of this.url at creation, so it must be built after cleanup
        // has reassigned the field.
        FutureTask<JSONArray> task = URLSpamCheckerUtil.getAllMatchingPatternsTask(this.url, category);
        tasks.put(key, task);
        executorService.execute(task);
    }
}
