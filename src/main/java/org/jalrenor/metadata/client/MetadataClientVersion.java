/*
 * Holds the client version name, exposed through one shared constant that MetadataClientImpl puts
 * into its user agent.
 */
package org.jalrenor.metadata.client;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class MetadataClientVersion {

    private static final MetadataClientVersion CURRENT = new MetadataClientVersion("1.0.1");

    private final String name;

    public static MetadataClientVersion current() {
        return CURRENT;
    }
}
