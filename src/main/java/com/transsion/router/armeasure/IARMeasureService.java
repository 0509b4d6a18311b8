/*
 * Declares a service, provided through ARouter, that lets callers check AR support, get a fragment
 * and a string, and attach a scroll listener to that fragment.
 */
package com.transsion.router.armeasure;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import armeasure.ARMeasureScrollListener;

public interface IARMeasureService extends IProvider {

    void setARMeasureOnFillScroll(ARMeasureScrollListener listener,Fragment arMeasureFragment);
    boolean isSupportAR(Activity activity);
    String getARMeasureString(Context context);
    Fragment getARMeasureFragment();
}
