/* Stand-in for the MMU ad host's banner sizes (not the real host). */
package com.telnenor.config;

public enum MMUSize {
	MMUBanner, MMULargerBanner, MMUMediumBanner, MMUAutomaticScreen
}
