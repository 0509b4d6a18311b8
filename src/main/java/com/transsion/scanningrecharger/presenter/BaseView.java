/*
 * Marker interface with no methods, which the charge-screen view contracts extend.
 */
package com.transsion.scanningrecharger.presenter;

public abstract interface BaseView {}
