/*
 * Empty abstract subtype of BaseDataBean, kept by the @Keep annotation.
 */
package com.transsion.tpen.ipen;

import androidx.annotation.Keep;

import com.transsion.tpen.data.bean.BaseDataBean;

@Keep
public abstract class IPaintBean extends BaseDataBean {
}
