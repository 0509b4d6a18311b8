/*
 * Contract for a pen drawing canvas typed by its PaintBean subclass: adding pages, undo and redo,
 * switching pen mode on or off, setting the bitmap and visible area, and saving or loading by file
 * path. The save and load calls report their result through a Kotlin Function1 that takes a
 * Boolean.
 */
package com.transsion.tpen;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;

import com.transsion.tpen.data.bean.PaintBean;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

@Keep
public interface ICanvasView<T extends PaintBean> {
    void addNewCanvasPage();

    void redo();

    void undo();

    /**
     * 实际可用绘制区域
     */
    Rect getCanvasBounds();

    void setBitmap(Bitmap bitmap);

    void setMode(boolean isPen);

    void setPen(T paintBean);

    boolean isEmptyCanvas();

    void setVisibleSize(Rect rect);

    void savePicToPath(String path, Function1<? super Boolean, Unit> callback);

    /**
     * param path  保存到的路径
     * param callback 数据保存后的回调
     */
    void savePathInfo(String path, Function1<? super Boolean, Unit> callback);

    /**
     * param path  解析文件路径
     * param callback 数据解析后的回调
     */
    void loadPathInfo(String path, Function1<? super Boolean, Unit> callback);

}
