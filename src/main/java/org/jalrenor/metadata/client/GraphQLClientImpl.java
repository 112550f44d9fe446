/*
 * Binds the shared base implementation to the GraphQLClient type and passes the HTTP client
 * straight through to it.
 */
package org.jalrenor.metadata.client;

import org.jalrenor.metadata.client.http.MetadataHttpClient;

public class GraphQLClientImpl extends MetadataClientBaseImpl<GraphQLClient> implements GraphQLClient {

    public GraphQLClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }
}
