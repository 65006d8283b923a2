/*
 * Project configuration screen contract: the view submits a host name and port, and the presenter
 * looks up the matching configuration. The view's onSuccess runs once the configuration is saved.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;

/**
 * 设置项目配置页面
 */
public interface SettingContrast {
    interface View extends BaseView<SettingContrast.Presenter> {
        void onSuccess();
        void submit();
    }
    interface Presenter {
        void setProjectConfig(String hostName, String port);
    }
}
