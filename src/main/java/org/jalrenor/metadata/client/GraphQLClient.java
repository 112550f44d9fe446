/*
 * Declares a client that inherits only the active-principal copy operation from its base.
 */
package org.jalrenor.metadata.client;

public interface GraphQLClient extends MetadataClientBase<GraphQLClient> {
}
