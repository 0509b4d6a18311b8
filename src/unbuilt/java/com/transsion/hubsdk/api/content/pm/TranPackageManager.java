/*
 * Wraps package-manager operations and forwards each to an adapter returned by getService. They
 * include deleting, installing for a user, querying applications, packages and intent activities,
 * enabling components, and setting preferred or home activities. getService logs its choice and
 * returns a lazily created Thub-backed adapter when TranVersion.isIntegratedThubCore accepts the
 * given version string, otherwise a lazily created AOSP-backed one; both are cached in fields.
 * Several methods first validate packageName or userId and throw IllegalArgumentException with one
 * of the two message constants. The exact checks differ per method, so read each wrapper on its
 * own before changing them.
 */
package com.transsion.hubsdk.api.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.transsion.hubsdk.aosp.content.pm.TranAospPackageManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.content.pm.TranThubPackageManager;
import com.transsion.hubsdk.interfaces.content.pm.ITranPackageManagerAdapter;

import java.util.List;

public class TranPackageManager {
    private static final String TAG = TranPackageManager.class.getSimpleName();

    /**
     * Typed as the adapter interface; both fields start null and are filled only by getService on
     * first selection.
     */
    private ITranPackageManagerAdapter mAospService;
    private ITranPackageManagerAdapter mThubService;

    /**
     * Shared messages for the IllegalArgumentException thrown by the validating methods, so the
     * same kind of bad input gives the same text.
     */
    public static final String PACKAGE_NAME_ARGUMENT_EXCEPTION = "package name should not be null";
    public static final String USERID_ARGUMENT_EXCEPTION = "userId is wrong";

    /**
     * Installation return code: the installation succeeded.
     */
    public static final int INSTALL_SUCCEEDED=1;
    /**
     * Delete flag for system apps.
     */
    public static final int DELETE_SYSTEM_APP=0x00000004;
    /**
     * Match flag for all users.
     */
    public static final int MATCH_ANY_USER=0x00400000;
    public static final int MATCH_HIDDEN_UNTIL_INSTALLED_COMPONENTS = 0x20000000;

    /**
     * Callback for deletePackageAsUser; it receives the package name and return code that the
     * adapter passes back.
     */
    public interface ITranPackageDeleteObserver {
        void packageDeleted(String packageName, int returnCode);
    }

    /**
     * packageName must be non-null and userId must lie in 0 to Integer.MAX_VALUE - 1. For example,
     * userId -1 or Integer.MAX_VALUE throws before any adapter is created. flags is passed on
     * unchecked.
     */
    public void deletePackageAsUser(String packageName, ITranPackageDeleteObserver observer, int flags, int userId) {
        if (packageName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        if (userId < 0 || userId >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        // The lambda forwards the adapter's package name and return code to observer and does
        // nothing when observer is null, so callers may pass null to ignore the result.
        getService("33161").deletePackageAsUser(packageName, (pn, returnCode) -> {
            if (observer != null) {
                observer.packageDeleted(pn, returnCode);
            }
        }, flags, userId);
    }

    /**
     * No validation here; a null packageName goes straight to the adapter.
     */
    public int getApplicationEnabledSetting(@NonNull String packageName) {
        return getService("33161").getApplicationEnabledSetting(packageName);
    }

    /**
     * Retrieve all of the information we know about a particular
     * package/application for the given user.
     *
     * @param packageName The full name of the application.
     * @param flags       Additional option flags.
     * @param userId      The user to query.
     * @return ApplicationInfo Object containing information about the package.
     * @throws NameNotFoundException if no such package is available to the
     *                               caller.
     */
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        // Only a negative userId is rejected here, so Integer.MAX_VALUE passes, unlike in
        // deletePackageAsUser and installExistingPackageAsUser.
        if (packageName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        if (userId < 0) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        return getService("33161").getApplicationInfoAsUser(packageName, flags, userId);
    }

    /**
     * outActivities is handed to the adapter as is; this wrapper neither clears nor reads it.
     */
    public ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
        return getService("33111").getHomeActivities(outActivities);
    }

    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        // userId -1 and Integer.MAX_VALUE both throw; flags is not checked.
        if (userId < 0 || userId >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        return getService("33161").getInstalledApplicationsAsUser(flags, userId);
    }

    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        // Same lower bound as getInstalledApplicationsAsUser but no upper bound, so userId
        // Integer.MAX_VALUE is forwarded.
        if (userId < 0) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        return getService("33161").getInstalledPackagesAsUser(flags, userId);
    }

    public String getPermissionControllerPackageName() {
        return getService("33171").getPermissionControllerPackageName();
    }

    /**
     * Each call logs which adapter it picked, even when the cached instance is reused.
     */
    public ITranPackageManagerAdapter getService(String version) {
        if (TranVersion.isIntegratedThubCore(version)) {
            TranSdkLog.i(TAG, "TranThubPackageManager");
            if (mThubService == null) {
                mThubService = new TranThubPackageManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospPackageManager");
            if (mAospService == null) {
                mAospService = new TranAospPackageManager();
            }
            return mAospService;
        }
    }

    /**
     * If there is already an application with the given package name installed
     * on your device, make it available for the specified user and return the
     * install state.
     *
     * @param packageName The package name of the application to install
     * @param userId      The user to which the application is made available.
     */
    public int installExistingPackageAsUser(String packageName, int userId) {
        // packageName is checked before userId, so a null name with userId -1 reports the
        // package-name message.
        if (packageName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        if (userId < 0 || userId >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        return getService("33161").installExistingPackageAsUser(packageName, userId);
    }

    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        // intent is not checked for null; only userId is range-checked.
        if (userId < 0 || userId >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        return getService("33161").queryIntentActivitiesAsUser(intent, flags, userId);
    }

    public void replacePreferredActivity(IntentFilter filter, int match,
                                         ComponentName[] set, ComponentName activity, int userId) {
        // No argument checks; filter, match, set, activity and userId pass unchanged.
        getService("33151").replacePreferredActivity(filter, match, set, activity, userId);
    }

    /**
     * Unlike setComponentEnabledSetting, this takes no userId and does no validation.
     */
    public void setApplicationEnabledSettingForPM(@NonNull String packageName, int newState, int flags) {
        getService("33161").setApplicationEnabledSettingForPM(packageName, newState, flags);
    }

    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId) {
        // A null componentName throws IllegalArgumentException with the package-name message,
        // since no separate component message exists.
        if (componentName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        if (userId < 0 || userId >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException(USERID_ARGUMENT_EXCEPTION);
        }
        getService("33161").setComponentEnabledSetting(componentName, newState, flags, userId);
    }

    @TranLevel(level = 3)
    public void setHomeActivity(ComponentName comp, int userId) {
        // comp and userId go to the adapter unchecked.
        getService("33111").setHomeActivity(comp, userId);
    }

    @TranLevel(level = 2)
    public String[] getAllHiddenApps() {
        // Returns the adapter's array as is.
        return getService("33121").getAllHiddenApps();
    }

    @TranLevel(level = 1)
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        // Unlike getApplicationInfoAsUser, this has no packageName or userId check and declares no
        // checked exception.
        return getService("33111").getPackageInfo(packageName, flags, userId);
    }

}
