// Stand-in for the maker's shared component: the social-network domains that the validator lets through.
package com.zoho.components.common.utils;

import java.util.Set;

public class DomainUtil {

    public static final Set<String> SOCIAL_NETWORKING = Set.of("facebook.com", "twitter.com", "x.com", "linkedin.com", "instagram.com", "youtube.com");
}
