package org.jalrenor.client.util;

/**
 * Stand-in for the maker's SysConfigServicelistLoader, which is not served here: reads a service's
 * base URL from the system property named after the service plus ".url", e.g. metadata.url.
 */
public class SysConfigServicelistLoader implements ServicelistLoader {

    @Override
    public String getServiceUrl(String serviceName) {
        return System.getProperty(serviceName.toLowerCase() + ".url");
    }
}
