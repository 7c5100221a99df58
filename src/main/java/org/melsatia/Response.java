package org.melsatia;

/**
 * The raw response a ResultCallback receives in onResponse, before it is turned into the typed
 * result.
 */
public class Response {
}
