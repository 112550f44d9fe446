package org.jalrenor.metadata.client.model;

/**
 * A field that a search may include; its JSON field is the lower-case name.
 */
public enum MetadataAttribute {
    PKGID,
    NAME,
    DESCRIPTION,
    VERSIONS,
    REPOS,
    DOWNLOADS
}
