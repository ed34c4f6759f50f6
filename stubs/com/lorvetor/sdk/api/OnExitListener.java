package com.lorvetor.sdk.api;

/**
 * Stand-in for the unified game SDK's exit listener (the unified SDK is not part of this
 * repository); the plug-in calls nothing on it.
 */
public interface OnExitListener {
}
