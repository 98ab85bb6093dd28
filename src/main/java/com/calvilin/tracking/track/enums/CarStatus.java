/*
 * Declares three colour-named status constants with no fields or methods.
 */
package com.calvilin.tracking.track.enums;

public enum CarStatus {
    Green,
    Red,
    Yello;
}
