package org.jalrenor.client.http;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Stand-in for the maker's RestResponse, which is not served here: a status code and the whole
 * body as text.
 */
@Getter
@RequiredArgsConstructor
public class RestResponse {

    private final int statusCode;
    private final String bodyAsString;

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
