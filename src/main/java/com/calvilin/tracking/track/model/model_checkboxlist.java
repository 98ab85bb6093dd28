/*
 * Pairs a name with a checked flag; only same-package code can construct it.
 */
package com.calvilin.tracking.track.model;

public class model_checkboxlist  {

    public String name;
    public boolean checked;
    model_checkboxlist(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

}
