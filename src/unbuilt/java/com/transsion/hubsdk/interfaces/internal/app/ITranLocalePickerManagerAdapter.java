/*
 * Declares one query that returns all asset locales as TranLocaleInfo, given whether developer
 * mode is on.
 */
package com.transsion.hubsdk.interfaces.internal.app;

import com.transsion.hubsdk.api.internal.app.TranLocaleInfo;

import java.util.List;

public interface ITranLocalePickerManagerAdapter {
        List<TranLocaleInfo> getAllAssetLocales(boolean isInDeveloperMode);

}
