// Stand-in for com.zendesk.service.ErrorResponse of the Zendesk Support SDK (not served by the registry).
package com.zendesk.service;

/**
 * Declares no methods here, unlike the SDK's ErrorResponse, which exposes the failure's reason and
 * HTTP status.
 */
public interface ErrorResponse {
}
