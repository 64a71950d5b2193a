/*
 * Callbacks a presenter uses to hand loaded activity lists, general or tag-filtered, to the
 * screen.
 */
package com.dravaria.bizz.activities.views;

import com.dravaria.bizz.activities.models.ActivitiesModel;
import com.dravaria.bizz.base.IBaseView;

import java.util.List;

public interface IActivitiesView extends IBaseView {
    void showActivities(List<ActivitiesModel> activityModels);

    void showTagsActivities(List<ActivitiesModel> activityModels);
}
