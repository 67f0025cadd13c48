/*
 * Lists the states a playlist manager records; loading and expanding each have running, error and
 * cancelled states, while saving has no cancelled state.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * The states a PlaylistManager moves through while it loads, expands and saves a playlist.
 * The names are persisted to the preferences, so they must not change.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
