/*
 * Connects option selection to its presenter in three levels: check types, the contents of a type,
 * then the rules of a content. Each list reaches the view with a type string.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;

public interface SelectOptionsContrast {
    interface View extends BaseView<Presenter> {
        void showLongOptions(String type, List<SelectItem> options);
    }

    interface Presenter {
        void getCheckType();

        void getCheckContent(String typeId);

        void getCheckRules(String contentId);
    }
}
