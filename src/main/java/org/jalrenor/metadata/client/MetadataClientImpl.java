/*
 * Top-level metadata client. The package-private constructor turns a MetadataClientBuilder into
 * one MetadataHttpClient, and every accessor then wraps that same HTTP client in a new sub-client.
 * Sub-clients are created fresh on each call and start with no active-principal token of their
 * own. close() shuts the shared MetadataHttpClient, which every sub-client obtained from this
 * instance also uses.
 */
package org.jalrenor.metadata.client;

import org.jalrenor.client.http.HttpBuilder;
import org.jalrenor.client.http.ServiceHttpBuilder;
import org.jalrenor.client.http.TraceIdRequestInterceptor;
import org.jalrenor.metadata.client.http.MetadataHttpClient;

public class MetadataClientImpl extends MetadataClientBaseImpl<MetadataClientImpl>
        implements MetadataClient {

    MetadataClientImpl(MetadataClientBuilder builder) {
        // The private constructor that takes a MetadataHttpClient is the one
        // useActivePrincipalAuth looks up by reflection.
        this(createMetadataHttpClient(builder));
    }

    private MetadataClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    private static MetadataHttpClient createMetadataHttpClient(MetadataClientBuilder builder) {
        // The builder's auth token goes into MetadataHttpClient and is separate from any
        // per-instance active-principal token.
        return new MetadataHttpClient(createHttpBuilder(builder).build(), builder.getAuthToken());
    }

    private static HttpBuilder createHttpBuilder(MetadataClientBuilder builder) {
        ServiceHttpBuilder httpBuilder = new ServiceHttpBuilder(ServiceHttpBuilder.JFrogService.METADATA, builder.getServicelistLoader());
        // The user agent carries the name from MetadataClientVersion.current(). maxConnections
        // sets both the total and the per-route limit, and noHostVerification is passed false
        // explicitly.
        return httpBuilder
                .userAgent("JFrog Metadata Java Client/" + MetadataClientVersion.current().getName())
                .connectionTimeout(builder.getConnectionTimeout())
                .socketTimeout(builder.getSocketTimeout())
                .maxTotalConnections(builder.getMaxConnections())
                .maxConnectionsPerRoute(builder.getMaxConnections())
                .addRequestInterceptor(new TraceIdRequestInterceptor(builder.getTraceHeaderSupplier()))
                .noHostVerification(false);
    }

    @Override
    public PackageClient packages() {
        // Returns a new instance on each call, all backed by the same MetadataHttpClient.
        return new PackageClientImpl(metadataHttpClient());
    }

    @Override
    public VersionClient versions() {
        return new VersionClientImpl(metadataHttpClient());
    }

    @Override
    public PathsClient paths() {
        return new PathsClientImpl(metadataHttpClient());
    }

    @Override
    public SearchClient search() {
        return new SearchClientImpl(metadataHttpClient());
    }

    @Override
    public SystemClient system() {
        return new SystemClientImpl(metadataHttpClient());
    }

    @Override
    public GraphQLClient graphql() {
        return new GraphQLClientImpl(metadataHttpClient());
    }

    @Override
    public void close() {
        closeClient();
    }

    private void closeClient() {
        // The null check guards only the close call; the field is final and set once in the base
        // constructor.
        if (metadataHttpClient() != null) {
            metadataHttpClient().close();
        }
    }
}
