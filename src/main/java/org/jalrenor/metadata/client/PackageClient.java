/*
 * Writes packages, reads one by id and searches by repository and keywords. search returns the
 * concrete implementation type.
 */
package org.jalrenor.metadata.client;

import java.util.List;

import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataPackageImpl;

public interface PackageClient extends MetadataClientBase<PackageClient> {

    void createOrUpdate(MetadataPackage metadataPackage);

    /**
     * The tests expect null, not an exception, for an unknown id.
     */
    MetadataPackage findPackageById(String pkgid);

    /**
     * limit is passed as text, e.g. "10".
     */
    List<MetadataPackageImpl> search(String repoKey, String keywords, String limit);
}
