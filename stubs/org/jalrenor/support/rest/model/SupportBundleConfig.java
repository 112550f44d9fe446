package org.jalrenor.support.rest.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stand-in for the maker's SupportBundleConfig, which is not served here: the bundle's id.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SupportBundleConfig {

    private String id;
}
