/*
 * Project picker contract: the presenter fetches projects and the view shows the ProjectConfig
 * list.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.ProjectConfig;

import java.util.List;

public interface ProjectListContrast {
    interface Presenter{
        void getProjectList();
    }
    interface View extends BaseView<Presenter>{
        void showProjects(List<ProjectConfig> projects);
    }
}
