/*
 * One version with its repository paths and download count. downloads is a boxed Long and may be
 * null.
 */
package org.jalrenor.metadata.client.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetadataVersion {

    private String name;
    private List<MetadataVersionRepo> repos;
    private Long downloads;
}
