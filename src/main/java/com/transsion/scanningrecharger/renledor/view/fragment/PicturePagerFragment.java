/*
 * Shows one scanned page, chosen by mPosition, in an ImageEditView and passes rotate, filter, sign
 * and position commands on to it. onCreateView inflates the page layout, restores the position
 * from saved state, then binds the image, the slide callback and any stored sign through
 * setImageData. onSaveInstanceState writes the position back under the same key. Methods that
 * touch the view directly need onCreateView to have run first.
 */
package com.transsion.scanningrecharger.renledor.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.drawing.SignatureState;
import res.IdRes;
import res.LayoutIds;
import renledor.ScanDocumentList;
import com.transsion.scanningrecharger.renledor.view.widget.ImageEditView;

public class PicturePagerFragment extends Fragment {

    private static final String POSITION = "position";

    private View root;
    private ImageEditView mImageEditView;
    /**
     * Index into ScanDocumentList; set by the constructor or updatePosition, restored from saved
     * state, and clamped to the last item when binding.
     */
    private int mPosition;

    public PicturePagerFragment() {

    }

    public PicturePagerFragment(int position) {
        mPosition = position;
    }

    /**
     * Clamps an out-of-range position before binding, e.g. 3 items and position 5 binds item 2;
     * with no items it binds nothing. The slide callback is attached only when the host activity
     * implements SlideCallBack, and a sign is added only when the item has a stored state.
     */
    private void setImageData() {
        if (ScanDocumentList.getInstance().getItemCount() == 0) {
            return;
        }

        if (mPosition >= ScanDocumentList.getInstance().getItemCount()) {
            mPosition = ScanDocumentList.getInstance().getItemCount() - 1;
        }

        mImageEditView.setImageData(mPosition, true);
        SignatureState signatureState = ScanDocumentList.getInstance().getItemState(mPosition);

        if (getActivity() instanceof ImageEditView.SlideCallBack) {
            mImageEditView.setSlideCallBack((ImageEditView.SlideCallBack) getActivity());
        }
        if (null != signatureState) {
            mImageEditView.addText(mPosition);
        }
    }

    /**
     * Uses mImageEditView without a null check, so it must run after onCreateView.
     */
    public void addSign() {
        mImageEditView.addText(mPosition);
    }

    public ImageEditView getImageEditView() {
        return mImageEditView;
    }

    public void modifyImageMode(String modeName) {
        if (null != mImageEditView) {
            mImageEditView.modifyImageMode(modeName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == root) {
            root = inflater.inflate(LayoutIds.picturePager, container, false);
        }
        View content = inflater.inflate(LayoutIds.picturePager, container, false);
        mImageEditView = content.findViewById(IdRes.imageEditView);

        // Saved state wins over the constructor argument, since a recreated fragment is built
        // through the no-argument constructor and would otherwise show position 0.
        if (null != savedInstanceState) {
            mPosition = savedInstanceState.getInt(POSITION);
        }

        setImageData();
        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mImageEditView.clearData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    public void rotate() {
        if (null != mImageEditView) {
            mImageEditView.rotate();
        }
    }

    public void updatePosition(int position) {
        mPosition = position;
        if (null != mImageEditView) {
            mImageEditView.updatePosition(position);
        }
    }
}
