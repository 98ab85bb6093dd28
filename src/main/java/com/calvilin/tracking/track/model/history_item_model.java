package com.calvilin.tracking.track.model;

/**
 * One element of a history "segment" array; nothing in this program reads its fields yet.
 */
public class history_item_model {
}
