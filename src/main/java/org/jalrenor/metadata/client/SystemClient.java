/*
 * Health check, service id lookup, and a support bundle returned as a raw response.
 */
package org.jalrenor.metadata.client;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.support.rest.model.SupportBundleConfig;

public interface SystemClient extends MetadataClientBase<SystemClient> {

    boolean ping();

    String getServiceId();

    /**
     * Returns the open response, so the caller must read it and close it.
     */
    CloseableHttpResponse supportBundle(SupportBundleConfig bundleConfig, int socketTimeout,
                                        Map<String, String> requestHeaders) throws IOException;
}
