/*
 * toHttpRequest strips trailing slashes from the base URL and joins it to the path with a single
 * slash. When a positive socket timeout was set, it uses a copy of the default config that carries
 * that timeout.
 */
package org.jalrenor.client.http;

import java.nio.charset.Charset;

import lombok.Getter;

import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;

/**
 * Stand-in for the maker's RestRequest, which is not served here: a request path relative to the
 * service's base URL, built on Apache httpclient's RequestBuilder.
 */
public class RestRequest {

    @Getter
    private final String path;
    private final RequestBuilder requestBuilder;
    private final int socketTimeout;

    private RestRequest(Builder builder) {
        this.path = builder.path;
        this.requestBuilder = builder.requestBuilder;
        this.socketTimeout = builder.socketTimeout;
    }

    public static Builder get(String path) {
        return new Builder("GET", path);
    }

    public static Builder post(String path) {
        return new Builder("POST", path);
    }

    public static Builder put(String path) {
        return new Builder("PUT", path);
    }

    public static Builder patch(String path) {
        return new Builder("PATCH", path);
    }

    public static Builder delete(String path) {
        return new Builder("DELETE", path);
    }

    HttpUriRequest toHttpRequest(String baseUrl, RequestConfig defaultConfig) {
        if (socketTimeout > 0) {
            requestBuilder.setConfig(RequestConfig.copy(defaultConfig).setSocketTimeout(socketTimeout).build());
        }
        return requestBuilder.setUri(baseUrl.replaceAll("/+$", "") + "/" + path).build();
    }

    public static class Builder {
        private final String path;
        private final RequestBuilder requestBuilder;
        private int socketTimeout;

        private Builder(String method, String path) {
            this.path = path;
            this.requestBuilder = RequestBuilder.create(method);
        }

        public Builder queryParam(String name, String value) {
            requestBuilder.addParameter(name, value);
            return this;
        }

        public Builder body(String body, Charset charset) {
            requestBuilder.setEntity(new StringEntity(body, charset));
            return this;
        }

        public Builder contentType(String contentType) {
            return header(HttpHeaders.CONTENT_TYPE, contentType);
        }

        public Builder socketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder header(String name, String value) {
            requestBuilder.setHeader(name, value);
            return this;
        }

        public RestRequest build() {
            return new RestRequest(this);
        }
    }
}
