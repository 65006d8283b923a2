/*
 * Connects the add-villager form to its presenter, which submits department, name and phone and
 * reports success.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;

public interface VillagerInfoContrast {
    interface View extends BaseView<Presenter> {
        void addVillager(String villager);
        void addSuccess();
    }
    interface Presenter {
        void addVillager(String departmentId, String villager, String phone);
    }
}
