/*
 * Empty interface whose View and Presenter types carry its name as a prefix.
 */
package com.transsion.scanningrecharger.presenter;

public interface OtherChargeContract {}
