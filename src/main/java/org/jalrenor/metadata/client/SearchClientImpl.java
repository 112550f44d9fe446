/*
 * Turns filter, field, sort and limit arguments into a query string with AqlLikeBuilder and POSTs
 * it to api/v1/search. The two public methods differ only in the MetadataElement whose collection
 * name is put into the query and in the response type parsed by postPackage or postVersion. A null
 * result comes from a null response, a failure status or a blank body.
 */
package org.jalrenor.metadata.client;

import java.util.List;
import java.util.Map;

import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.metadata.client.model.MetadataAttribute;
import org.jalrenor.metadata.client.model.MetadataElement;
import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataVersion;
import org.jalrenor.metadata.client.model.SortTypeEnum;
import org.jalrenor.metadata.client.rest.SearchResponse;
import org.jalrenor.metadata.client.utils.AqlLikeBuilder;

public class SearchClientImpl extends MetadataClientBaseImpl<SearchClient> implements SearchClient {

    private static final String SEARCH = "search";

    public SearchClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    @Override
    public SearchResponse<MetadataPackage> packages(
            Map<String, String> filters,
            List<MetadataAttribute> fields,
            SortTypeEnum sortType,
            List<String> sortAttributes,
            Integer limit) {
        String searchQuery = buildSearchQuery(MetadataElement.PACKAGE, filters, fields, sortType, sortAttributes, limit);
        // orElse(null) turns the Optional from postPackage into null, so callers must check for
        // null rather than expect an empty response object.
        return postPackage(SEARCH, searchQuery).orElse(null);
    }

    @Override
    public SearchResponse<MetadataVersion> versions(
            Map<String, String> filters,
            List<MetadataAttribute> fields,
            SortTypeEnum sortType,
            List<String> sortAttributes,
            Integer limit) {
        String searchQuery = buildSearchQuery(MetadataElement.VERSION, filters, fields, sortType, sortAttributes, limit);
        return postVersion(SEARCH, searchQuery).orElse(null);
    }

    private String buildSearchQuery(
            MetadataElement metadataElement,
            Map<String, String> filters,
            List<MetadataAttribute> fields,
            SortTypeEnum sortType,
            List<String> sortAttributes,
            Integer limit) {
        // Example trace: MetadataElement.VERSION supplies its collection name, and the caller's
        // filters, fields, sort and limit are passed through unchanged before query() renders the
        // string.
        return AqlLikeBuilder.builder()
                .collection(metadataElement.getCollectionName())
                .filters(filters)
                .includes(fields)
                .sortType(sortType)
                .sortAttributes(sortAttributes)
                .limit(limit)
                .offset(0)
                .build()
                .query();
    }
}
