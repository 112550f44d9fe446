/*
 * Mutable package record. Lombok generates the accessors, equals, hashCode, toString, and both
 * constructors; the all-field constructor follows the field order.
 */
package org.jalrenor.metadata.client.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MetadataPackageImpl implements MetadataPackage {

    private String pkgid;
    private String name;
    private String description;
    private List<MetadataVersion> versions;
}
