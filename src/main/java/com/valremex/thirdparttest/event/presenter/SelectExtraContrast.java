/*
 * Connects villager selection to its presenter, which loads the villagers for an id so the view
 * can show them.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;

public interface SelectExtraContrast {
    interface View extends BaseView<Presenter> {
        void showExtraS(List<SelectItem> villages);
    }

    interface Presenter {
        void getVillages(String departmentId);
    }
}
