package org.jalrenor.metadata.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The download count of one version of a package.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetadataStatistics {

    private String pkgid;
    private String version;
    private long downloads;
}
