/*
 * Message list contract: the presenter requests a page by page number and size, and the view shows
 * the returned MessageItem list.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.MessageItem;

import java.util.List;

public interface MessagesContrast {
    interface Presenter{
        void getMessages(int pageNumber,int pageSize);
    }
    interface View extends BaseView<Presenter>{
        void showMessages(List<MessageItem> messages);
    }
}
