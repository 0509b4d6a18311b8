/*
 * Holds one edit record for the pen canvas: a deleted flag, pic_code, paint settings, a list of
 * path points, canvas and path bounds, and two maps of deletion data. Every container field is
 * final and created once, and the setters copy into it, so references handed out by the getters
 * stay live and see later changes.
 */
package com.transsion.tpen.data.bean;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;

@Keep
public class EditBean extends BaseDataBean {
    private static final long serialVersionUID = -2168948457152779602L;

    private boolean delete = false;

    private int pic_code = 0;

    private final PaintBean paintBean = new PaintBean();

    /**
     * Maps an Integer key to a list of Integer values; it is the only one of the two maps that
     * reset and setFrom touch.
     */
    private final HashMap<Integer, LinkedList<Integer>> mDeleteIndexMap = new HashMap<>();
    private final SparseArray<HashMap<Integer, LinkedList<Point>>> mDeleteMap = new SparseArray<>();

    private final LinkedList<PathPoint> pointList = new LinkedList<>();

    private final Rect canvasRect = new Rect();

    private final RectF pathRectF = new RectF();

    public static EditBean makeEdit(){
       return new EditBean();
    }

    public Rect getCanvasRect() {
        return canvasRect;
    }

    public HashMap<Integer, LinkedList<Integer>> getDeleteIndexMap() {
        return mDeleteIndexMap;
    }

    public SparseArray<HashMap<Integer, LinkedList<Point>>> getDeleteMap() {
        return mDeleteMap;
    }

    public PaintBean getPaintBean() {
        return paintBean;
    }

    public RectF getPathRect() {
        return pathRectF;
    }

    public int getPic_code() {
        return pic_code;
    }

    public LinkedList<PathPoint> getPointList() {
        return pointList;
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * Clears the flag, pic_code, points and delete index map; paintBean, both rects and mDeleteMap
     * keep their values.
     */
    @Override
    public void reset() {
        delete = false;
        setPic_code(0);
        pointList.clear();
        mDeleteIndexMap.clear();
    }

    public void setCanvasRect(Rect canvasRect) {
        this.canvasRect.set( canvasRect);
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * origin should be another bean: with itself, the clears in setPointList and on
     * mDeleteIndexMap empty the list and map before anything is copied. Point entries and the
     * map's lists end up shared with origin, not duplicated.
     */
    public EditBean setFrom(@NonNull EditBean origin) {
        this.delete = origin.delete;
        setPic_code(origin.pic_code);

        setPointList(origin.pointList);
        setCanvasRect(origin.canvasRect);
        setPaintBean(origin.paintBean);

        // Cleared first, like the point list, so only origin's keys remain.
        mDeleteIndexMap.clear();
        mDeleteIndexMap.putAll(origin.mDeleteIndexMap);
        return this;
    }

    public void setPaintBean(PaintBean paintBean) {
        this.paintBean.set(paintBean);
    }


    public void setPathRectF(RectF box) {
        this.pathRectF.set(box);
    }

    public void setPic_code(int pic_code) {
        this.pic_code =pic_code;
    }


    public void setPointList(LinkedList<PathPoint> pointList) {
        this.pointList.clear();
        this.pointList.addAll(pointList);
    }


    @Override
    public String toString() {
        return "EditBean{ paintBean=" + paintBean +
                " mDeleteIndexMap "+mDeleteIndexMap+"}";
    }
}
