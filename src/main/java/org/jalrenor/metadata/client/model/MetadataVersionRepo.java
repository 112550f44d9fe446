/*
 * Pairs a repository with a lead file path. The tests also pass null for the path.
 */
package org.jalrenor.metadata.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * name is the repository key.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetadataVersionRepo {

    private String name;
    private String leadFilePath;
}
