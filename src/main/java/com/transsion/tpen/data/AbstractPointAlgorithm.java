/*
 * Subclasses start from a PathPoint in init, take each new point through addNode, and return a
 * PathPoint for an x value in getPoint.
 */
package com.transsion.tpen.data;

import androidx.annotation.Keep;

import com.transsion.tpen.data.bean.PathPoint;

@Keep
public abstract class AbstractPointAlgorithm {

    /**
     * 算法初始值
     */
    public abstract void init(PathPoint line_init);

    /**
     * 处理新的一个点
     */
    public abstract void addNode(PathPoint point);

    public abstract  PathPoint getPoint(float x);
}
