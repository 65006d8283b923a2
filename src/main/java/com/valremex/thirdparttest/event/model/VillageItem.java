/*
 * Extends SelectItem with village fields that Gson fills from the JSON keys "ID" and "DEPT_NAME".
 */
package com.valremex.thirdparttest.event.model;

import com.google.gson.annotations.SerializedName;

public class VillageItem extends SelectItem {
    @SerializedName("ID")
    private String mVillageId;
    @SerializedName("DEPT_NAME")
    private String mVillageName;

    /**
     * The constructor passes only id and text to SelectItem and leaves the village fields null
     * until the setters run.
     */
    public VillageItem(String id, String text) {
        super(id, text);
    }

    public void setVillageId(String villageId) {
        mVillageId = villageId;
    }

    public void setVillageName(String villageName) {
        mVillageName = villageName;
    }
}
