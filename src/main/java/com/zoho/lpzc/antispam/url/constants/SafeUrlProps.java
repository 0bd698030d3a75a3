/*
 * Builds fixed arrays of blocklist sources when the class loads, split by whether a source checks
 * a domain or a full URL. Each enum constant pairs a lookup code with an entity type.
 * getValidLists turns a comma-separated list of constant names into the constants whose entity
 * matches the one requested.
 */
package com.zoho.lpzc.antispam.url.constants;

import com.zoho.components.common.utils.AssertUtil;
import com.zoho.components.common.utils.EnumUtils;
import com.zoho.components.dnsrecords.constants.RblDnsConstants;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class SafeUrlProps {

    /**
     * Each constant holds a code that RblDnsConstants turns into a DNS file name, plus the entity,
     * "DOMAIN" or "URL", that getValidLists filters on.
     */
    public static enum RBL_LISTS {
        
        SURBL("surbl", "DOMAIN"),
        GSB("gsb", "URL"),
        INVALUEMENT_URI("invaluement-uri", "DOMAIN");
        
        private String dnsCode;
        private String entity;

        RBL_LISTS(String dnsCode, String entity) {
            this.dnsCode = dnsCode;
            this.entity = entity;
        }

        public String getDnsCode() {
            return this.dnsCode;
        }
        
        public String getDnsFileName() {
            return RblDnsConstants.getDnsFileName(this.dnsCode);
        }
    }
	
	/**
     * Method to get RBL_LISTS array
     * 
     * @param checks comma seperated list of the relevant rbl lists.
     * @return RBL_LISTS[] array from diff values.
     */
    private static RBL_LISTS[] getValidLists(String checks, String entity) {
        
        // When AssertUtil rejects the list, null is returned instead of an empty array, so users
        // of the resulting arrays must allow for null.
        if(!AssertUtil.isValid(checks)) {
            return null;
        }
        
        // A set drops repeated names, so "SURBL,SURBL" yields one entry; the order of the returned
        // array follows hashing, not the input order.
        Set<RBL_LISTS> rblLists = new HashSet<>();
        
        String[] rblChecks = checks.split(",");
        
        for(int i=0; i<rblChecks.length; i++) {
            
            // Tokens are not trimmed before lookup, and a token that EnumUtils cannot map is
            // skipped.
            Optional<RBL_LISTS> rblList = EnumUtils.getEnum(RBL_LISTS.class, rblChecks[i]);
            if(rblList.isPresent()) {
                RBL_LISTS rblCheck = rblList.get();
                
                // A known constant of the other entity is dropped, so "GSB" with entity "DOMAIN"
                // adds nothing.
                if(!rblCheck.entity.equals(entity)) {
                    continue;
                }
                
                rblLists.add(rblCheck);
            }
        }
        
        return rblLists.toArray(new RBL_LISTS[0]);
    }
    
    /**
     * Both SURBL and INVALUEMENT_URI carry "DOMAIN", so both survive the filter.
     */
    public static final RBL_LISTS[] DOMAINBL = getValidLists("SURBL,INVALUEMENT_URI","DOMAIN");
	public static final RBL_LISTS[] DOMAINWL = getValidLists("","DOMAIN");
	public static final RBL_LISTS[] URLBL = getValidLists("GSB","URL");
	public static final RBL_LISTS[] URLWL = getValidLists("","URL");
}
