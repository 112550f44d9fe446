/*
 * Mutable builder that holds the connection settings and auth token, which MetadataClientImpl
 * reads through the getters when create() is called. Each setter returns this for chaining and may
 * be called in any order before create(). Changes made afterwards do not reach a client already
 * created, because its HTTP client is built during construction.
 */
package org.jalrenor.metadata.client;

import java.util.function.Supplier;

import lombok.Getter;

import org.jalrenor.client.util.ServicelistLoader;
import org.jalrenor.client.util.SysConfigServicelistLoader;

class MetadataClientBuilderImpl implements MetadataClientBuilder {

    private String authToken;
    @Getter
    private int connectionTimeout = 10000;
    @Getter
    private int socketTimeout = 10000;
    @Getter
    private int maxConnections = 50;
    /**
     * Null unless set, and passed unchanged to TraceIdRequestInterceptor.
     */
    @Getter
    private Supplier<String> traceHeaderSupplier;
    private ServicelistLoader serviceListLoader;

    @Override
    public MetadataClient create() {
        return new MetadataClientImpl(this);
    }

    @Override
    public MetadataClientBuilder authToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    @Override
    public MetadataClientBuilder connectionTimeout(int connectTimeout) {
        this.connectionTimeout = connectTimeout;
        return this;
    }

    @Override
    public MetadataClientBuilder socketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    @Override
    public MetadataClientBuilder maxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
        return this;
    }

    @Override
    public MetadataClientBuilder traceHeaderSupplier(Supplier<String> traceIdSupplier) {
        this.traceHeaderSupplier = traceIdSupplier;
        return this;
    }

    @Override
    public MetadataClientBuilder servicelistLoader(ServicelistLoader loader) {
        this.serviceListLoader = loader;
        return this;
    }

    @Override
    public ServicelistLoader getServicelistLoader() {
        // Falls back lazily to a SysConfigServicelistLoader and caches it, so repeated calls
        // return the same loader.
        if (serviceListLoader == null) {
            serviceListLoader = new SysConfigServicelistLoader();
        }
        return serviceListLoader;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }
}
