/*
 * Package operations against the "packages" entity path. It covers create or update by PATCH keyed
 * on the package id, lookup by id that returns null when the package is not found, and search by
 * repository key, optional keywords and limit, all through the base helpers.
 */
package org.jalrenor.metadata.client;

import java.util.List;

import org.jalrenor.metadata.client.http.MetadataHttpClient;
import org.jalrenor.metadata.client.model.MetadataPackage;
import org.jalrenor.metadata.client.model.MetadataPackageImpl;

public class PackageClientImpl extends MetadataClientBaseImpl<PackageClient> implements PackageClient {

    private static final String PACKAGES_PATH = "packages";

    public PackageClientImpl(MetadataHttpClient metadataHttpClient) {
        super(metadataHttpClient);
    }

    @Override
    public void createOrUpdate(MetadataPackage metadataPackage) {
        // Sends a PATCH to api/v1/packages/{encoded pkgid} with the whole package serialized as
        // JSON.
        patch(PACKAGES_PATH, metadataPackage.getPkgid(), metadataPackage);
    }

    @Override
    public MetadataPackage findPackageById(String pkgid) {
        return findEntityByName(PACKAGES_PATH, pkgid, MetadataPackageImpl.class).orElse(null);
    }

    @Override
    public List<MetadataPackageImpl> search(String repoKey, String keywords, String limit){
        return searchByRepoKeyAndKeywords(PACKAGES_PATH, repoKey, keywords, limit);
    }

}
