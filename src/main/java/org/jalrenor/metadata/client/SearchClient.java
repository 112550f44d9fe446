/*
 * Runs filtered searches over packages or versions, choosing which attributes come back, the sort
 * direction and sort attributes, and a result cap.
 */
package org.jalrenor.metadata.client;

import java.util.List;
import java.util.Map;

import org.jalrenor.metadata.client.model.MetadataAttribute;
import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataVersion;
import org.jalrenor.metadata.client.model.SortTypeEnum;
import org.jalrenor.metadata.client.rest.SearchResponse;

public interface SearchClient extends MetadataClientBase<SearchClient> {

    /**
     * The tests pass null fields, sort type and sort attributes here, and attributes that were not
     * requested come back null.
     */
    SearchResponse<MetadataPackage> packages(Map<String, String> filters, List<MetadataAttribute> fields,
                                             SortTypeEnum sortType, List<String> sortAttributes, Integer limit);

    SearchResponse<MetadataVersion> versions(Map<String, String> filters, List<MetadataAttribute> fields,
                                             SortTypeEnum sortType, List<String> sortAttributes, Integer limit);
}
