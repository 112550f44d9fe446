package org.jalrenor.client.util;

/**
 * Stand-in for the maker's ServicelistLoader, which is not served here: gives a service's base URL.
 */
public interface ServicelistLoader {

    String getServiceUrl(String serviceName);
}
