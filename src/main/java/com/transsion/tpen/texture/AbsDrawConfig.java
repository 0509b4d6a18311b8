/*
 * Subclasses turn an EditBean into their stored form D and report a slop height for one page.
 */
package com.transsion.tpen.texture;

import androidx.annotation.Keep;

import com.transsion.tpen.data.bean.EditBean;

@Keep
public abstract class AbsDrawConfig<D extends EditBean> {

    /**
     * 根据具体实现去实现存储的数据形式
     */
    public abstract D transformData(EditBean originData);

    public abstract int onePageSlopHeight();

}
