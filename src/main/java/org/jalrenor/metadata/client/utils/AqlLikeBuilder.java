/*
 * Assembles a query string in a fixed order: the collection, a find clause with the filters as
 * JSON, then the include, sort, offset and limit clauses. Each optional clause is left out when
 * its value is null, and include and sort are also left out when their list is empty. Lombok's
 * builder sets the fields and query() only reads them.
 */
package org.jalrenor.metadata.client.utils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Builder;

import org.jalrenor.common.JsonUtils;
import org.jalrenor.metadata.client.model.MetadataAttribute;
import org.jalrenor.metadata.client.model.SortTypeEnum;

/**
 * Builds the search query text, e.g.
 * packages.find({"name":"lodash"}).include("pkgid","name").sort({"$asc":["name"]}).offset(0).limit(10)
 */
@Builder
public class AqlLikeBuilder {

    private final String collection;
    private final Map<String, String> filters;
    private final List<MetadataAttribute> includes;
    private final SortTypeEnum sortType;
    private final List<String> sortAttributes;
    private final Integer limit;
    private final Integer offset;

    public String query() {
        JsonUtils json = JsonUtils.getInstance();
        StringBuilder query = new StringBuilder(collection)
                .append(".find(").append(json.valueToString(filters == null ? Map.of() : filters)).append(')');
        if (includes != null && !includes.isEmpty()) {
            // Each attribute becomes its lower-cased name in quotes, e.g. PKGID becomes "pkgid".
            query.append(".include(").append(includes.stream()
                    .map(attribute -> '"' + attribute.name().toLowerCase() + '"')
                    .collect(Collectors.joining(","))).append(')');
        }
        if (sortAttributes != null && !sortAttributes.isEmpty()) {
            // Any sortType other than DESC, including null, gives $asc.
            String order = sortType == SortTypeEnum.DESC ? "$desc" : "$asc";
            // A single-entry map, e.g. DESC with ["name"], gives .sort({"$desc":["name"]}).
            query.append(".sort(").append(json.valueToString(Map.of(order, sortAttributes))).append(')');
        }
        // offset is always written before limit, whatever order the builder set them in.
        if (offset != null) {
            query.append(".offset(").append(offset).append(')');
        }
        if (limit != null) {
            query.append(".limit(").append(limit).append(')');
        }
        return query.toString();
    }
}
