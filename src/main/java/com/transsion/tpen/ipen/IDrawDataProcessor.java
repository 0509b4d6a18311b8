/*
 * Contract for the drawing data behind a canvas: undo and redo with their availability flags,
 * clearing history, and saving or loading data and pictures by path, each reporting success
 * through a Kotlin Boolean callback.
 */
package com.transsion.tpen.ipen;

import androidx.annotation.Keep;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

@Keep
public interface IDrawDataProcessor {
    void undo();

    void redo();

    /**
     * @param clearAll true,清除所有撤销，重做
     *                 false，只清除当前页面撤销，重做
     */
    void clearAll(boolean clearAll);

    /**
     * @param callback  保存的回调
     */
    void saveDataInfo(String path,  Function1<? super Boolean, Unit> callback);
    /**
     * @param path  路经对应的图片
     * @param callback  保存的回调
     */
    void savePicToPath(String path, Function1<? super Boolean, Unit> callback);

     void loadDataInfo(String path, Function1<? super Boolean, Unit> callback);

    boolean getCanUndo();
    boolean getCanRedo();
    boolean getHadEdit();
    boolean getHasEdit();

}
