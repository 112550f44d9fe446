/*
 * System endpoints. ping and getServiceId reuse the base implementations unchanged, and
 * supportBundle PUTs the bundle configuration as JSON to api/v1/system/support/bundle/{encoded
 * id}.
 */
package org.jalrenor.metadata.client;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.support.rest.model.SupportBundleConfig;

public class SystemClientImpl extends MetadataClientBaseImpl<SystemClient> implements SystemClient {
    private static final String SYSTEM = "system";

    SystemClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    @Override
    public boolean ping() {
        return super.ping();
    }

    @Override
    public String getServiceId() {
        return super.getServiceId();
    }

    @Override
    public CloseableHttpResponse supportBundle(SupportBundleConfig bundleConfig, int socketTimeout,
                                               Map<String, String> requestHeaders) throws IOException {
        // The response comes back unclosed, so the caller must close it. A socketTimeout of zero
        // or less keeps the default timeout.
        return putWithoutClose(SYSTEM + "/support/bundle", bundleConfig.getId(), null, bundleConfig,
                socketTimeout, requestHeaders);
    }
}
