package org.jalrenor.client.http;

import java.io.Closeable;
import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Stand-in for the maker's CloseableHttpClientDecorator, which is not served here: the built Apache
 * client with the service's base URL that request paths are resolved against.
 */
@RequiredArgsConstructor
public class CloseableHttpClientDecorator implements Closeable {

    private final CloseableHttpClient client;
    private final String baseUrl;
    private final RequestConfig requestConfig;

    public HttpUriRequest toHttpRequest(RestRequest request) {
        return request.toHttpRequest(baseUrl, requestConfig);
    }

    public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    @Override
    public void close() throws IOException {
        client.close();
    }
}
