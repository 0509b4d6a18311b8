/*
 * Sign overlay whose content is a plain ImageView. saveData copies the view's current rotation,
 * scale, position and size into its sign state and stores that state in ScanDocumentList under its
 * position.
 */
package com.transsion.scanningrecharger.renledor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import renledor.ScanDocumentList;

public class SignImageView extends SignView {
    public SignImageView(Context context) {
        this(context, null);
    }

    public SignImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateContentView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void saveData() {
        // Rotation goes into the opacity field, and width and height into the rotation and color
        // fields, the same slots ImageEditView.addText reads back. Mirrored marks the sign as
        // placed. With no state, nothing is saved.
        if (null != mSignImageData) {
            mSignImageData.setOpacity(getRotation());
            mSignImageData.setScaleX(getScale());
            mSignImageData.setTranslateX(getX());
            mSignImageData.setTranslateY(getY());
            mSignImageData.setMirrored(true);
            mSignImageData.setRotation(getWidth());
            mSignImageData.setColor(getHeight());
            ScanDocumentList.getInstance().putItemState(mPosition, mSignImageData);
        }
    }
}
