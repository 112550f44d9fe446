/*
 * Unchecked error for failed requests, with or without the cause, so callers need not declare it.
 */
package org.jalrenor.metadata.client.exception;

public class MetadataClientException extends RuntimeException {

    public MetadataClientException(String message) {
        super(message);
    }

    public MetadataClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
