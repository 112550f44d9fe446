/*
 * Entry point: builder() gives the builder that creates the client, and each accessor returns the
 * client for one area of the service.
 */
package org.jalrenor.metadata.client;

public interface MetadataClient {

    static MetadataClientBuilder builder() {
        return new MetadataClientBuilderImpl();
    }

    PackageClient packages();

    VersionClient versions();

    PathsClient paths();

    SearchClient search();

    SystemClient system();

    GraphQLClient graphql();

    void close();
}
