/*
 * Fluent builder that collects the token, timeouts, connection cap, trace-id supplier and
 * service-URL loader, then create() builds the client. The getters read the collected settings
 * back.
 */
package org.jalrenor.metadata.client;

import java.util.function.Supplier;

import org.jalrenor.client.util.ServicelistLoader;

public interface MetadataClientBuilder {

    MetadataClient create();

    MetadataClientBuilder authToken(String authToken);

    MetadataClientBuilder connectionTimeout(int connectTimeout);

    MetadataClientBuilder socketTimeout(int socketTimeout);

    MetadataClientBuilder maxConnections(int maxConnections);

    MetadataClientBuilder traceHeaderSupplier(Supplier<String> traceIdSupplier);

    /**
     * The tests pass a lambda that ignores the service name and returns a fixed URL.
     */
    MetadataClientBuilder servicelistLoader(ServicelistLoader loader);

    ServicelistLoader getServicelistLoader();

    String getAuthToken();

    int getConnectionTimeout();

    int getSocketTimeout();

    int getMaxConnections();

    Supplier<String> getTraceHeaderSupplier();
}
