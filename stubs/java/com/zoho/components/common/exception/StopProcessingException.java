// Stand-in for the maker's shared component: the checked exception that stops the processing of a link.
package com.zoho.components.common.exception;

public class StopProcessingException extends Exception {
}
