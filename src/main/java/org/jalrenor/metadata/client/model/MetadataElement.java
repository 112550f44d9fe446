/*
 * Maps each element kind to its collection name, e.g. PACKAGE to "packages".
 */
package org.jalrenor.metadata.client.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum MetadataElement {
    PACKAGE("packages"),
    VERSION("versions");

    private final String collectionName;
}
