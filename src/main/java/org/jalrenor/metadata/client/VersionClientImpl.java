/*
 * Version operations: statistics are PUT to api/v1/stats with no id or field path, and a version
 * is looked up under its package's path.
 */
package org.jalrenor.metadata.client;

import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.metadata.client.model.MetadataStatistics;
import org.jalrenor.metadata.client.model.MetadataVersion;

public class VersionClientImpl extends MetadataClientBaseImpl<VersionClient> implements VersionClient {
    private static final String VERSIONS_ENDPOINT = "versions";
    private static final String PACKAGES_ENDPOINT = "packages";
    private static final String STATS = "stats";

    public VersionClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    @Override
    public void updateVersionStatistics(MetadataStatistics metadataStatistics) {
        // The null id and field path keep the URI at api/v1/stats, and the four-argument put adds
        // no timeout override or extra headers.
        put(STATS, null, null, metadataStatistics);
    }

    @Override
    public MetadataVersion findVersionByName(String pkgid, String versionName) {
        return findEntityByName(
                PACKAGES_ENDPOINT + "/" + encodeUrlWithURLEncoder(pkgid) + "/" + VERSIONS_ENDPOINT, versionName, MetadataVersion.class)
                .orElse(null);
    }
}
