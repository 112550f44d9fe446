package org.jalrenor.client.http;

import java.util.function.Supplier;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Stand-in for the maker's TraceIdRequestInterceptor, which is not served here: adds X-Trace-Id
 * with the supplier's value when a supplier is set and gives a non-blank value.
 */
@RequiredArgsConstructor
public class TraceIdRequestInterceptor implements HttpRequestInterceptor {

    private final Supplier<String> traceIdSupplier;

    @Override
    public void process(HttpRequest request, HttpContext context) {
        String traceId = traceIdSupplier == null ? null : traceIdSupplier.get();
        if (StringUtils.isNotBlank(traceId)) {
            request.setHeader("X-Trace-Id", traceId);
        }
    }
}
