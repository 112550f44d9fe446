/*
 * Shared base for the metadata sub-clients. Each subclass passes a fixed entity path segment, and
 * the methods here prefix it with "api/v1/", build a RestRequest, send it through the one
 * MetadataHttpClient given at construction, and turn the response into a value, an Optional or
 * null. Every request also carries activePrincipalAuthToken, which stays null until
 * useActivePrincipalAuth produces a copy with a token set. Read helpers treat a null response, a
 * blank body or a non-success status as not found, and write helpers serialize the model to JSON
 * with JsonUtils. Entity ids are URL-encoded with encodeUrlWithURLEncoder before they join the
 * path.
 */
package org.jalrenor.metadata.client;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.entity.ContentType;
import org.jalrenor.client.http.RestRequest;
import org.jalrenor.client.http.RestResponse;
import org.jalrenor.common.JsonUtils;
import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataPackageImpl;
import org.jalrenor.metadata.client.model.MetadataVersion;
import org.jalrenor.metadata.client.rest.SearchResponse;

@Slf4j
public abstract class MetadataClientBaseImpl<T extends MetadataClientBase<T>>
        implements MetadataClientBase<T> {

    private static final String API_V1 = "api/v1/";
    private final MetadataHttpClient metadataHttpClient;
    private final JsonUtils jsonUtils = JsonUtils.getInstance();
    /**
     * Null unless this instance was created by useActivePrincipalAuth. It is passed as the second
     * argument of every rest call, so it belongs to this instance and is not shared with the
     * client it was copied from.
     */
    private String activePrincipalAuthToken;

    /**
     * Returns a new instance of the runtime subclass that shares this MetadataHttpClient and sends
     * the given token. This instance keeps its own token.
     */
    @SuppressWarnings("unchecked")
    public T useActivePrincipalAuth(String token) {
        try {
            // Looks up a constructor on the runtime class that takes exactly one
            // MetadataHttpClient. A subclass without one, or whose constructor cannot be invoked
            // from here, ends in the IllegalStateException below.
            Constructor<? extends MetadataClientBaseImpl> constructor =
                    getClass().getDeclaredConstructor(MetadataHttpClient.class);
            MetadataClientBaseImpl<T> client = constructor.newInstance(metadataHttpClient);
            // Set after construction because the constructor has no token parameter. The field is
            // private, but the code runs inside MetadataClientBaseImpl and can reach it.
            client.activePrincipalAuthToken = token;
            return (T) client;
        } catch (Exception e) {
            throw new IllegalStateException("Unable to instantiate MetadataClientBase sub-class", e);
        }
    }

    MetadataClientBaseImpl(MetadataHttpClient metadataHttpClient) {
        this.metadataHttpClient = metadataHttpClient;
    }

    final MetadataHttpClient metadataHttpClient() {
        return metadataHttpClient;
    }

    <R> Optional<R> findEntityByName(String entity, String entityName, Class<R> responseType) {
        // Example: entity "packages" and name "a b/c" give "api/v1/packages/a+b%2Fc", because
        // URLEncoder form-encodes a space as '+' and a slash as %2F.
        RestRequest.Builder request = RestRequest.get(API_V1 + entity + "/" + encodeUrlWithURLEncoder(entityName));
        RestResponse restResponse = metadataHttpClient.rest(request.build(), activePrincipalAuthToken, false);
        if (restResponse != null) {
            String responseBody = restResponse.getBodyAsString();
            // Both a non-blank body and a success status are required. An error body or an empty
            // success falls through to the log line and Optional.empty().
            if (StringUtils.isNotBlank(responseBody) && restResponse.isSuccessful()) {
                return Optional.of(jsonUtils.readValue(responseBody, responseType));
            }
        }
        log.info("Unable to find metadata entity with id '{}'", entityName);
        return Optional.empty();
    }

    List<MetadataPackageImpl> searchByRepoKeyAndKeywords(String entity, String repoKey, String keywords, String limit) {
        RestRequest.Builder request = RestRequest.get(API_V1 + entity + "/search");
        request.queryParam("repoKey",repoKey);
        request.queryParam("limit",limit);
        // Only keywords is optional: null or "" leaves the parameter out, while repoKey and limit
        // are always added as given.
        if (StringUtils.isNotEmpty(keywords)){
            request.queryParam("keywords",keywords);
        }
        RestResponse restResponse = metadataHttpClient.rest(request.build(), activePrincipalAuthToken, false);
        if (restResponse != null) {
            String responseBody = restResponse.getBodyAsString();
            if (StringUtils.isNotBlank(responseBody) && restResponse.isSuccessful()) {
                // The anonymous TypeReference subclass keeps the generic element type at runtime,
                // so the JSON array is read as MetadataPackageImpl objects.
                TypeReference<List<MetadataPackageImpl>> typeReference = new TypeReference<>() {
                };
                return jsonUtils.readValue(responseBody, typeReference);
            }
        }
        log.info("Unable to find for repoKey: '{}' with keywords: {}", repoKey, keywords);
        // The failure result is an immutable empty list, so callers cannot add to it.
        return List.of();
    }

    boolean ping() {
        RestRequest.Builder request = RestRequest.get(API_V1 + "system/ping");
        // The response is ignored, and true is returned whenever rest returns without throwing.
        metadataHttpClient.rest(request.build(), activePrincipalAuthToken, true);
        return true;
    }

    String getServiceId() {
        RestRequest.Builder request = RestRequest.get(API_V1 + "system/service_id");
        RestResponse restResponse = metadataHttpClient.rest(request.build(), activePrincipalAuthToken, true);
        if (restResponse != null) {
            String responseBody = restResponse.getBodyAsString();
            if (StringUtils.isNotBlank(responseBody) && restResponse.isSuccessful()) {
                // The raw body text itself is the service id; no JSON parsing is done.
                return responseBody;
            }
        }
        log.info("GET request failed to path '{}'", "system/service_id");
        return null;
    }

    public String post(String apiPath, @Nullable String body) {
        RestRequest.Builder request = RestRequest.post(API_V1 + apiPath);
        // A null or blank body sends the POST with no entity, and no content type is set here.
        if (StringUtils.isNotBlank(body)) {
            request.body(body, StandardCharsets.UTF_8);
        }
        RestResponse restResponse = metadataHttpClient.rest(request.build(), activePrincipalAuthToken, true);
        // Unlike the read helpers, this returns a successful response even when its body is blank.
        if (restResponse != null && restResponse.isSuccessful()) {
            return restResponse.getBodyAsString();
        }
        log.warn("POST request failed to path '{}'", apiPath);
        return null;
    }

    public <M> void patch(String apiPath, String entityId, M modelBody) {
        // Only the id is encoded; apiPath is used as given. The model is serialized to JSON and
        // sent with the application/json type.
        RestRequest restRequest = RestRequest.patch(API_V1 + apiPath + "/" + encodeUrlWithURLEncoder(entityId))
                .body(jsonUtils.valueToString(modelBody), StandardCharsets.UTF_8)
                .contentType(ContentType.APPLICATION_JSON.getMimeType())
                .build();
        metadataHttpClient.rest(restRequest, activePrincipalAuthToken, true);
    }

    public <M> void put(String apiPath, @Nullable String entityId, @Nullable String fieldPath, M modelBody) {
        // -1 and null mean no socket timeout override and no extra headers, per the checks in
        // buildRestRequest.
        this.put(apiPath, entityId, fieldPath, modelBody, -1, null);
    }

    public <M> void put(String apiPath, @Nullable String entityId, @Nullable String fieldPath, M modelBody,
                        int socketTimeout, Map<String, String> requestHeaders) {
        this.put(apiPath, entityId, fieldPath, modelBody, socketTimeout, requestHeaders, null);
    }

    public <M> void put(String apiPath, @Nullable String entityId, @Nullable String fieldPath, M modelBody,
                        int socketTimeout, Map<String, String> requestHeaders, Map<String, String> queryParams) {
        RestRequest restRequest = buildRestRequest(apiPath, entityId, fieldPath, modelBody,
                socketTimeout, requestHeaders, queryParams);
        metadataHttpClient.rest(restRequest, activePrincipalAuthToken, true);
    }

    public <M> CloseableHttpResponse putWithoutClose(String apiPath, @Nullable String entityId, @Nullable String fieldPath,
                                                     M modelBody, int socketTimeout, Map<String, String> requestHeaders)
            throws IOException {
        RestRequest restRequest = buildRestRequest(apiPath, entityId, fieldPath, modelBody,
                socketTimeout, requestHeaders, null);
        // The response is handed back open, so the caller owns it and must close it.
        return metadataHttpClient.restWithoutClose(restRequest, activePrincipalAuthToken);
    }

    private <M> RestRequest buildRestRequest(String apiPath, @Nullable String entityId, @Nullable String fieldPath,
                                             M modelBody, int socketTimeout, Map<String, String> requestHeaders,
                                             Map<String, String> queryParams) {
        // Example: apiPath "system/support/bundle", entityId "b 1" and fieldPath null give
        // "api/v1/system/support/bundle/b+1". A fieldPath is appended after the id without
        // encoding.
        String requestUri = API_V1 + apiPath;
        if (StringUtils.isNotBlank(entityId)) {
            requestUri += "/" + encodeUrlWithURLEncoder(entityId);
        }
        if (StringUtils.isNotBlank(fieldPath)) {
            requestUri += "/" + fieldPath;
        }
        RestRequest.Builder builder = RestRequest.put(requestUri)
                .body(jsonUtils.valueToString(modelBody), StandardCharsets.UTF_8)
                .contentType(ContentType.APPLICATION_JSON.getMimeType());
        // A zero or negative value leaves the builder's default timeout in place.
        if (socketTimeout > 0) {
            builder.socketTimeout(socketTimeout);
        }
        if (queryParams != null) {
            queryParams.forEach(builder::queryParam);
        }
        if (requestHeaders != null) {
            requestHeaders.forEach(builder::header);
        }
        return builder.build();
    }

    public RestResponse delete(String apiPath, String entityPath) {
        // entityPath is appended unencoded, so callers must encode any segment that needs it, as
        // PathsClientImpl does for the lead file path.
        RestRequest restRequest = RestRequest.delete(API_V1 + apiPath + "/" + entityPath).build();
        // The raw response is returned, so each caller decides which status codes count as
        // failure.
        return metadataHttpClient().rest(restRequest, activePrincipalAuthToken, false);
    }

    public Optional<SearchResponse<MetadataPackage>> postPackage(String apiPath, String body) {
        RestRequest.Builder request = RestRequest.post(API_V1 + apiPath);
        request.body(body, StandardCharsets.UTF_8);
        RestResponse restResponse = metadataHttpClient().rest(request.build(), activePrincipalAuthToken, true);
        if (restResponse != null) {
            String responseBody = restResponse.getBodyAsString();
            if (StringUtils.isNotBlank(responseBody) && restResponse.isSuccessful()) {
                // postPackage and postVersion differ only in the element type of the
                // SearchResponse. Empty covers a null response, a blank body or a failure status,
                // and nothing is logged.
                TypeReference<SearchResponse<MetadataPackage>> typeReference = new TypeReference<>() {
                };
                return Optional.of(jsonUtils.readValue(responseBody, typeReference));
            }
        }
        return Optional.empty();
    }

    public Optional<SearchResponse<MetadataVersion>> postVersion(String apiPath, String body) {
        RestRequest.Builder request = RestRequest.post(API_V1 + apiPath);
        request.body(body, StandardCharsets.UTF_8);
        RestResponse restResponse = metadataHttpClient().rest(request.build(), activePrincipalAuthToken, true);
        if (restResponse != null) {
            String responseBody = restResponse.getBodyAsString();
            if (StringUtils.isNotBlank(responseBody) && restResponse.isSuccessful()) {
                TypeReference<SearchResponse<MetadataVersion>> typeReference = new TypeReference<>() {
                };
                return Optional.of(jsonUtils.readValue(responseBody, typeReference));
            }
        }
        return Optional.empty();
    }

    /**
     * This is form encoding: spaces become '+', and reserved characters such as '/' and ':' become
     * percent escapes, so an id stays a single path segment.
     */
    static String encodeUrlWithURLEncoder(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
