package com.zoho.lpzc.antispam.url.validator;

import com.zoho.components.common.exception.StopProcessingException;
import com.zoho.components.common.logger.Level;
import com.zoho.components.common.logger.LoggerUtil;
import com.zoho.components.common.utils.AssertUtil;
import com.zoho.components.common.utils.DomainUtil;
import com.zoho.components.common.utils.EnumUtils;
import com.zoho.components.common.utils.PublicSuffixDomainsUtil;
import com.zoho.components.dnsrecords.constants.DNSLookupType;
import com.zoho.components.dnsrecords.constants.RblDnsConstants;
import com.zoho.components.dnsrecords.util.RBLDNSLookupUtil;
import com.zoho.components.gsblookup.api.GsbLookupApi;
import com.zoho.components.gsblookup.constants.GsbConstants;
import com.zoho.lpzc.antispam.url.constants.SafeUrlProps;
import com.zoho.lpzc.antispam.url.constants.SafeUrlProps.RBL_LISTS;
import com.zoho.lpzc.antispam.url.result.UrlResultType;
import com.zoho.lpzc.antispam.url.result.UrlValidationResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * This class/program contains methods to validate URIs against URL Whitelist, URL Blacklist, Domain Whitelist and Domain Blacklist lookups.
 */

public class SafeUrlValidator {
		
	/**
	 * Takes protocol, host and path of URL as parameters and checks whether 
	 * the given url is safe to load/communicate.
	 * @param protocol The URI's protocol to be checked.
	 * @param host Host value from the URI.
	 * @param path Path from the URI.
	 * @return the validation result collected for the url.
	 * @throws StopProcessingException 
	 */
	public static UrlValidationResult getUrlValidationResult( String protocol, String host, String path ) throws StopProcessingException
	{
		UrlValidationResult validationResult = UrlValidationResult.getInstance();
		
		if ( !AssertUtil.isValid(protocol) || !AssertUtil.isValid(host))
		{
			validationResult.addUrlValidationResult(UrlResultType.INVALID_URI);
			return validationResult;
		}
		
		// The match is case-sensitive, so "HTTP" is reported as UNSUPPORTED_URI.
		if( !protocol.equals("http") && !protocol.equals("https") )
		{
			validationResult.addUrlValidationResult(UrlResultType.UNSUPPORTED_URI);
			return validationResult;
		}
		
		String inputUrl = protocol + "://" + host;
		
		if( AssertUtil.isValid(path) )
		{
			if( !path.startsWith("/"))
			{
				inputUrl += "/";
			}
			inputUrl += path;
		}
		
		String domain = PublicSuffixDomainsUtil.getDomain(host);
		
		return processUrlValidationChecks( validationResult, inputUrl, domain );
	}
	
	/**
	 * Use this method if you have URL class object. This method overloads the other one.
	 * @param url URL being checked.
	 * @return the validation result collected for the url.
	 * @throws StopProcessingException 
	 */
	public static UrlValidationResult getUrlValidationResult( URL url ) throws StopProcessingException
	{
		UrlValidationResult validationResult = UrlValidationResult.getInstance();
		
		if ( url == null )
		{
			validationResult.addUrlValidationResult(UrlResultType.INVALID_URI);
			return validationResult;
		}
		
		String protocol = url.getProtocol();
		String domain = url.getHost();
		
		// Unlike the other overloads, a non-http(s) protocol here gives INVALID_URI, not
		// UNSUPPORTED_URI.
		if ( !AssertUtil.isValid(protocol) || !(protocol.equals("http") || protocol.equals("https")) || !AssertUtil.isValid(domain))
		{
			validationResult.addUrlValidationResult(UrlResultType.INVALID_URI);
			return validationResult;
		}
		
		String inputUrl = protocol + "://" + domain;
		
		if( AssertUtil.isValid( url.getPath() ) )
		{
			inputUrl += url.getPath();
		}
		
		domain = PublicSuffixDomainsUtil.getDomain(domain);
		
		return processUrlValidationChecks(validationResult, inputUrl, domain);
	}

	/**
	 * Takes whole URI as parameter and checks whether the given url is safe.
	 * @param url URI to be validated.
	 * @return the validation result collected for the url.
	 * @throws StopProcessingException 
	 */
	public static UrlValidationResult getUrlValidationResult( String url ) throws StopProcessingException
	{
		UrlValidationResult validationResult = UrlValidationResult.getInstance();
		
		if( !AssertUtil.isValid(url) )
		{
			validationResult.addUrlValidationResult(UrlResultType.INVALID_URI);
			return validationResult;
		}
		
		url = url.trim();
		
		// Checked after trimming, so leading spaces do not hide these schemes.
		if( url.startsWith("data:") || url.startsWith("tel:") )
		{
			validationResult.addUrlValidationResult(UrlResultType.UNSUPPORTED_URI);
			return validationResult;
		}

		String domain = null;
		
		try
		{
			// Adds a scheme to scheme-less input such as "a.com/p" so the URL constructor below
			// can parse it.
			if( !url.startsWith("http://") && !url.startsWith("https://") )
			{
				url = "http://" + url;
			}
			// The object is discarded; a MalformedURLException is what sends bad input to
			// INVALID_URI.
			new URL(url); // To validate whether url format is correct or not.
			domain = PublicSuffixDomainsUtil.getDomain(url);
		}
		catch( Exception e )
		{
			LoggerUtil.logPlusDMail(SafeUrlValidator.class, "getUrlValidationResult", Level.WARNING, "Exception ::: ", e );
			validationResult.addUrlValidationResult(UrlResultType.INVALID_URI);
			return validationResult;
		}
		
		return processUrlValidationChecks(validationResult, url, domain);
	}
	
	private static UrlValidationResult processUrlValidationChecks( UrlValidationResult validationResult, String url, String domain ) throws StopProcessingException
	{
		try
		{
			// Stop early if the result is already decided
			if( validationResult.quitValidationProcessor() )
			{
				return validationResult;
			}
			
			// Social networking domains skip the list lookups
			if( DomainUtil.SOCIAL_NETWORKING.contains(domain))
			{
				return validationResult;
			}
			
			// Domain White list
			checkRblLists(validationResult, domain, SafeUrlProps.DOMAINWL);
			if( validationResult.quitValidationProcessor() )
			{
				return validationResult;
			}
			
			// URL White list
			checkRblLists(validationResult, url, SafeUrlProps.URLWL);
			if( validationResult.quitValidationProcessor() )
			{
				return validationResult;
			}
			
			// URL Black list
			checkRblLists(validationResult, url, SafeUrlProps.URLBL);
			if( validationResult.quitValidationProcessor() )
			{
				return validationResult;
			}
			
			// Domain Black list
			checkRblLists(validationResult, domain, SafeUrlProps.DOMAINBL);
		}
		catch( StopProcessingException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			LoggerUtil.logPlusDMail(SafeUrlValidator.class, "processUrlValidationChecks", Level.WARNING, "Exception ::: ", e );
		}
		
		return validationResult;
	}

	/**
	 * This method looks up the given data on the lists( {@link SafeUrlProps.RBL_LISTS}) in parallel and
	 * adds the results of the first list found listing it.
	 * @param validationResult Result the found types are added to.
	 * @param data URL or domain string
	 * @param rblLists The lists on which the lookups should be made.
	 * @throws StopProcessingException 
	 */
	private static void checkRblLists( UrlValidationResult validationResult, String data, RBL_LISTS[] rblLists ) throws StopProcessingException
	{
		ExecutorService executorService = null;
		try
		{
			if( !AssertUtil.isValid(data) || !AssertUtil.isValidArray(rblLists))
			{
				return;
			}
			// One thread per list so every lookup runs at once; a new pool is made and shut down
			// on each call.
			executorService = Executors.newFixedThreadPool(rblLists.length);

			Map<RBL_LISTS, FutureTask<List<UrlResultType>>> futureTasks = new HashMap<SafeUrlProps.RBL_LISTS, FutureTask<List<UrlResultType>>>();
			for( RBL_LISTS rblList : rblLists )
			{
				FutureTask<List<UrlResultType>> futureTask = getRblLookupTask(data, rblList);
				futureTasks.put(rblList, futureTask);
				
				executorService.execute(futureTask);
			}

			// Keys come back in HashMap order, not in the order of rblLists. Only the first list
			// yielding a non-empty result adds its types; the rest are ignored.
			for( RBL_LISTS listType : futureTasks.keySet() )
			{
				try
				{
					FutureTask<List<UrlResultType>> futureTask = futureTasks.get(listType);
					// Each wait starts only when the previous get returns, so the total wait can
					// exceed one timeout; a timed-out or failed list is logged and the next list
					// is still tried.
					Integer timeout = ( listType == RBL_LISTS.GSB ) ? GsbConstants.LOOKUP_TIMEOUT : RblDnsConstants.RBL_LOOKUP_TIMEOUT;
					List<UrlResultType> result = futureTask.get(timeout, TimeUnit.MILLISECONDS);

					if( !AssertUtil.isValidList(result) )
					{
						continue;
					}
					
					LoggerUtil.log(SafeUrlValidator.class, "checkRblLists", Level.INFO, data + " listed in " + listType );
					for ( UrlResultType urlResultType : result) 
					{
						validationResult.addUrlValidationResult(urlResultType);
					}
					 // Unread tasks are stopped by shutdownNow in the finally block.
					 break;
				}
				catch( Exception e)
				{
					LoggerUtil.logPlusDMail(SafeUrlValidator.class, "checkRblLists#taskEntry", Level.WARNING, "ListType : " + listType + ", Exception ::: ", e );
				}
			}
		}
		catch( StopProcessingException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			LoggerUtil.logPlusDMail(SafeUrlValidator.class, "checkRblLists", Level.WARNING, "Exception ::: ", e );
		}
		finally
		{
			if ( executorService != null )
			{
				executorService.shutdownNow();
			}
		}
	}
	
	private static FutureTask<List<UrlResultType>> getRblLookupTask( String data, RBL_LISTS rblList ) throws Exception
	{
		return new FutureTask<List<UrlResultType>>(new Callable<List<UrlResultType>>() {
			@Override
			public List<UrlResultType> call() throws Exception 
			{
				String resultType = null;

				if( rblList == RBL_LISTS.GSB )
				{
					resultType = GsbLookupApi.lookupGsbThreatType(data);
				}
				else
				{
					resultType = checkDomainListing( data, rblList );
				}
				
				List<UrlResultType>  urlResultTypes = new ArrayList<UrlResultType>();
				
				// An empty list means "not listed" to checkRblLists.
				if( !AssertUtil.isValid(resultType) )
				{
					return urlResultTypes;
				}

				// Comma-separated type names; names with no matching UrlResultType are dropped, so
				// the list may be empty even when the lookup found something.
				String[] results = resultType.split(",");
				for( String result : results )
				{
					Optional<UrlResultType> resultTypeEnum = EnumUtils.getEnum(UrlResultType.class, result);
					if( resultTypeEnum.isPresent() )
					{
						urlResultTypes.add(resultTypeEnum.get());
					}
				}
				return urlResultTypes;
			}
		});
	}

	private static String checkDomainListing( String domain, RBL_LISTS list ) throws StopProcessingException
	{
		RBLDNSLookupUtil lookupUtil = RBLDNSLookupUtil.getInstance();
		HashSet<String> lookupResults = lookupUtil.getDomainListingRecords( domain, list.getDnsFileName(), DNSLookupType.A ); 
		if( !AssertUtil.isValidSet(lookupResults))
		{
			return null;
		}
		// Only one A record is used; if the set holds several, which one HashSet yields is
		// unspecified.
		return RblDnsConstants.getRblResultType(list.getDnsCode(), lookupResults.iterator().next());
	}
}
