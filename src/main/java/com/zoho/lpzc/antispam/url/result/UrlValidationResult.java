package com.zoho.lpzc.antispam.url.result;

import java.util.ArrayList;
import java.util.List;

public class UrlValidationResult {

    private List<UrlResultType> results = new ArrayList<>();

    /**
     * Starts with UNKNOWN, so a result with nothing added reports safe and not finished.
     */
    private UrlValidationResult() {
        results.add(UrlResultType.UNKNOWN);
    }

    public static UrlValidationResult getInstance() {
        return new UrlValidationResult();
    }

    /**
     * One safe entry is enough. For example, [WHITELISTED, BLACKLISTED] returns true.
     */
    public boolean isSafeUrl() {
        for(UrlResultType resultType : results) {
            if(resultType.isSafe()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The resultType will only be UNKNOWN, if it's not reached the end of validation processor. 
     * Otherwise the resultType won't be UNKNOWN.
     * 
     * @return If it returns true, then the validation processor is reached the end.
     * If it returns false, then processor is not reached the end and it need to be assume as unknown.
     */
    public boolean quitValidationProcessor() {
        return !results.contains(UrlResultType.UNKNOWN);
    }

    public void addUrlValidationResult(UrlResultType resultType) {
        // UNKNOWN is dropped on the first add. Adding UNKNOWN itself puts it back, so
        // quitValidationProcessor stays false.
        if(results.contains(UrlResultType.UNKNOWN)) {
            results.remove(UrlResultType.UNKNOWN);
        }
        results.add(resultType);
    }

    /**
     * Returns the live list, so changes made by the caller affect this result.
     */
    public List<UrlResultType> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "UrlValidationResult [isSafeUrl=" + isSafeUrl() + ", results=" + results + "]";
    }
}
