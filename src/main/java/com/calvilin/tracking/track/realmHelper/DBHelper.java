/*
 * Exposes one public method that takes a list of vts_vh_model objects.
 */
package com.calvilin.tracking.track.realmHelper;

import com.calvilin.tracking.track.model.vts_vh_model;

import java.util.List;

public class DBHelper {
   public void InsertUpdateSettings(List<vts_vh_model> vhlist){
   }
}
