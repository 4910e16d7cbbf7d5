package com.torteria.analytics;

/**
 * Serializer of session events for the analytics files.
 */
class SessionEventTransform {
}
