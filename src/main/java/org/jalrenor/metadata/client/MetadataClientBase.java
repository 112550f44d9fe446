package org.jalrenor.metadata.client;

public interface MetadataClientBase<T extends MetadataClientBase<T>> {

    /**
     * Returns a copy of this client that sends the given token as the active principal's.
     */
    T useActivePrincipalAuth(String token);
}
