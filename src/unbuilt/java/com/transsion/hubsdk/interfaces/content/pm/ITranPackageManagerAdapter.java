/*
 * Declares package-manager operations, most of which take an explicit user id. They enable
 * components, read application and package info, install existing packages, delete a package while
 * reporting to an ITranPackageDeleteObserver, query intent activities, and list installed
 * applications or packages. Further methods read or set the home activity, replace preferred
 * activities, manage enabled state for an application, and list hidden apps.
 */
package com.transsion.hubsdk.interfaces.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.transsion.hubsdk.aosp.content.pm.TranAospPackageManagerExt;

import java.util.List;

public interface ITranPackageManagerAdapter {
    void setComponentEnabledSetting(ComponentName componentName,
                                    int newState, int flags, int userId);

    ApplicationInfo getApplicationInfoAsUser(String packageName,
                                             int flags, int userId);
    void deletePackageAsUser(String packageName, TranAospPackageManagerExt.ITranPackageDeleteObserver observer,
                             int flags, int userId);

    /**
     * Fills the caller-supplied outActivities list and returns a single ComponentName.
     */
    ComponentName getHomeActivities(List<ResolveInfo> outActivities);
    void setHomeActivity(ComponentName comp, int mCurrentUserId);

    int installExistingPackageAsUser(String packageName, int userId);

    List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId);

    void replacePreferredActivity(
            IntentFilter filter,
            int match,
            ComponentName[] set,
            ComponentName activity,
            int userId);

    /**
     * Unlike most methods here, this and setApplicationEnabledSettingForPM take no user id.
     */
    int getApplicationEnabledSetting(
            String packageName);

    void setApplicationEnabledSettingForPM(
            String packageName, int state, int flags);

    String getPermissionControllerPackageName();
    List<ApplicationInfo> getInstalledApplicationsAsUser(
            int flags, int userId);
    PackageInfo getPackageInfo(String packageName,
                               int flags, int userId);
    List<PackageInfo> getInstalledPackagesAsUser(int flags,
                                                       int userId);
    String[] getAllHiddenApps();
}
