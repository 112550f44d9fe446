/*
 * Holds the results list of a search, e.g. {"results":[...]}.
 */
package org.jalrenor.metadata.client.rest;

import java.util.List;

import lombok.Data;

@Data
public class SearchResponse<T> {

    private List<T> results;
}
