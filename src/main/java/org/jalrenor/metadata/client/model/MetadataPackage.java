/*
 * Read view of a package. The annotation makes Jackson build a MetadataPackageImpl whenever JSON
 * is read as this type.
 */
package org.jalrenor.metadata.client.model;

import java.util.List;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(as = MetadataPackageImpl.class)
public interface MetadataPackage {

    String getPkgid();

    String getName();

    String getDescription();

    List<MetadataVersion> getVersions();
}
