/*
 * Collects the user agent, timeouts, connection limits, interceptors and hostname-check setting.
 * build makes the client with the collected config as its default and passes the same config on
 * for use with each request.
 */
package org.jalrenor.client.http;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Stand-in for the maker's HttpBuilder, which is not served here: collects the settings and hands
 * them to Apache httpclient's HttpClientBuilder.
 */
public class HttpBuilder {

    private final String baseUrl;
    private final HttpClientBuilder clientBuilder = HttpClientBuilder.create();
    private final RequestConfig.Builder requestConfig = RequestConfig.custom();

    protected HttpBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public HttpBuilder userAgent(String userAgent) {
        clientBuilder.setUserAgent(userAgent);
        return this;
    }

    public HttpBuilder connectionTimeout(int connectionTimeout) {
        requestConfig.setConnectTimeout(connectionTimeout);
        return this;
    }

    public HttpBuilder socketTimeout(int socketTimeout) {
        requestConfig.setSocketTimeout(socketTimeout);
        return this;
    }

    public HttpBuilder maxTotalConnections(int maxTotalConnections) {
        clientBuilder.setMaxConnTotal(maxTotalConnections);
        return this;
    }

    public HttpBuilder maxConnectionsPerRoute(int maxConnectionsPerRoute) {
        clientBuilder.setMaxConnPerRoute(maxConnectionsPerRoute);
        return this;
    }

    public HttpBuilder addRequestInterceptor(HttpRequestInterceptor interceptor) {
        clientBuilder.addInterceptorLast(interceptor);
        return this;
    }

    public HttpBuilder noHostVerification(boolean noHostVerification) {
        if (noHostVerification) {
            clientBuilder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
        }
        return this;
    }

    public CloseableHttpClientDecorator build() {
        RequestConfig config = requestConfig.build();
        return new CloseableHttpClientDecorator(clientBuilder.setDefaultRequestConfig(config).build(), baseUrl, config);
    }
}
