/*
 * Sort direction. AqlLikeBuilder treats anything other than DESC, including null, as ascending.
 */
package org.jalrenor.metadata.client.model;

public enum SortTypeEnum {
    ASC,
    DESC
}
