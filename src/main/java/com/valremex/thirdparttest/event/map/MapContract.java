/*
 * Declares a view contract that supplies an address and a point as strings.
 */
package com.valremex.thirdparttest.event.map;

public interface MapContract {

    interface View {
        String getAddress();

        String getPoint();
    }
}
