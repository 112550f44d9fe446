/*
 * Sends RestRequests through a wrapped Apache-based HTTP client, adds a Bearer Authorization
 * header, and turns the replies into RestResponse objects. rest is built on restWithoutClose,
 * which resolves the request, picks the token and executes it. rest then reads the body as UTF-8
 * and closes the response, while a caller of restWithoutClose must close the returned response
 * itself. close shuts down the wrapped client.
 */
package org.jalrenor.metadata.client.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.jalrenor.client.http.CloseableHttpClientDecorator;
import org.jalrenor.client.http.RestRequest;
import org.jalrenor.client.http.RestResponse;
import org.jalrenor.metadata.client.exception.MetadataClientException;

/**
 * Sends RestRequests with "Authorization: Bearer" and the active principal's token when one is
 * given, else the client's own token.
 */
@Slf4j
public class MetadataHttpClient {

    private final CloseableHttpClientDecorator httpClient;
    private final String authToken;

    public MetadataHttpClient(CloseableHttpClientDecorator httpClient, String authToken) {
        this.httpClient = httpClient;
        this.authToken = authToken;
    }

    /**
     * Reads the whole body and closes the response. When failOnError is true, an I/O error or a
     * non-success status throws MetadataClientException; else an I/O error gives null and a
     * non-success response is returned as it is.
     */
    public RestResponse rest(RestRequest request, @Nullable String activePrincipalToken, boolean failOnError) {
        RestResponse restResponse;
        // try-with-resources closes the response, which frees its connection, even when reading
        // the body fails.
        try (CloseableHttpResponse response = restWithoutClose(request, activePrincipalToken)) {
            // A response without an entity gives a null body, not an empty string.
            String body = response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            restResponse = new RestResponse(response.getStatusLine().getStatusCode(), body);
        } catch (IOException e) {
            // The IOException may come from sending the request or from reading the body, and both
            // cases are handled the same way.
            if (failOnError) {
                throw new MetadataClientException("Request to '" + request.getPath() + "' failed", e);
            }
            log.warn("Request to '{}' failed: {}", request.getPath(), e.getMessage());
            return null;
        }
        // The status is checked after the try, so the response is already closed by then; a 404,
        // for example, is returned as it is when failOnError is false and thrown otherwise.
        if (failOnError && !restResponse.isSuccessful()) {
            throw new MetadataClientException("Request to '" + request.getPath() + "' failed." +
                    " Response code: " + restResponse.getStatusCode());
        }
        return restResponse;
    }

    public CloseableHttpResponse restWithoutClose(RestRequest request, @Nullable String activePrincipalToken)
            throws IOException {
        HttpUriRequest httpRequest = httpClient.toHttpRequest(request);
        // A null, empty or whitespace-only activePrincipalToken falls back to the client's own
        // token, so "  " gives authToken.
        String token = StringUtils.defaultIfBlank(activePrincipalToken, authToken);
        // No Authorization header is sent only when both tokens leave a null result.
        if (token != null) {
            httpRequest.setHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        }
        // The caller owns the returned response and must close it.
        return httpClient.execute(httpRequest);
    }

    public void close() {
        try {
            httpClient.close();
        } catch (IOException e) {
            // A failure to close is only logged, so close never throws.
            log.warn("Unable to close the HTTP client: {}", e.getMessage());
        }
    }
}
