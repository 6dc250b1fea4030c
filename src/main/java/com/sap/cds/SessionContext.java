package com.sap.cds;

/**
 * Context of the session a {@link CdsDataStore} runs statements in; handed in by its caller.
 */
public interface SessionContext {
}
