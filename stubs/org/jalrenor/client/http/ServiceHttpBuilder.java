package org.jalrenor.client.http;

import org.jalrenor.client.util.ServicelistLoader;

/**
 * Stand-in for the maker's ServiceHttpBuilder, which is not served here: an HttpBuilder whose base
 * URL the ServicelistLoader gives for the service.
 */
public class ServiceHttpBuilder extends HttpBuilder {

    public enum JFrogService {
        METADATA
    }

    public ServiceHttpBuilder(JFrogService service, ServicelistLoader servicelistLoader) {
        super(servicelistLoader.getServiceUrl(service.name()));
    }
}
