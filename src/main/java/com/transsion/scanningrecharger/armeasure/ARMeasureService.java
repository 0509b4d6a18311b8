/*
 * Registers, under the ARouter path "/armeasure/ARMeasureService", a service that exposes the AR
 * measure feature. It checks device support through ARSupportChecker, creates the measure
 * fragment, supplies its label and wires the fling-scroll listener into it. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.transsion.scanningrecharger.armeasure;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.transsion.router.armeasure.IARMeasureService;
import com.transsion.scanningrecharger.armeasure.view.fragment.ARMeasureFragment;

import res.ARMeasureStrings;
import armeasure.ARMeasureScrollListener;
import support.ARSupportChecker;

@Keep
@Route(path = "/armeasure/ARMeasureService")
public class ARMeasureService implements IARMeasureService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isSupportAR(Activity activity) {
        return ARSupportChecker.isSupported(activity);
    }

    @Override
    public Fragment getARMeasureFragment() {
        // Returns a new fragment on every call; no instance is cached.
        return new ARMeasureFragment();
    }

    @Override
    public String getARMeasureString(Context context) {
        return context.getString(ARMeasureStrings.ar_measure);
    }

    /**
     * The fragment must be an ARMeasureFragment, such as one from getARMeasureFragment; any other
     * type throws ClassCastException at the cast.
     */
    @Override
    public void setARMeasureOnFillScroll(ARMeasureScrollListener fillScrollListener, Fragment fragment) {
        ((ARMeasureFragment) fragment).setFillScrollListener(fillScrollListener);
    }
}
