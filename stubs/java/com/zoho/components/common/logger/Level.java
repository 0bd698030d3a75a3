// Stand-in for the maker's shared component: the log levels that LoggerUtil takes.
package com.zoho.components.common.logger;

public enum Level {
    INFO, WARNING;
}
