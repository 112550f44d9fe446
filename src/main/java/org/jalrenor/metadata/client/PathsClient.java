/*
 * Removes one repository path, given as a MetadataVersionRepo, from the stored versions.
 */
package org.jalrenor.metadata.client;

import org.jalrenor.metadata.client.model.MetadataVersionRepo;

public interface PathsClient extends MetadataClientBase<PathsClient> {

    void deletePath(MetadataVersionRepo versionRepo);
}
