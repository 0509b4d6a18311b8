/*
 * Declares a service, provided through ARouter, that lets callers save or rename a PDF, read a
 * head picture and a size, get a photo-capture callback, and clear state or destroy its view.
 */
package com.transsion.router.renledor;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

import scan.ScanDocCallback;

import app.camera.CaptureCallback;

public interface IRenleDorService extends IProvider {

    void clear(Context context);

    void renamePdf(Context context, String pdfPath, ScanDocCallback callback, String name);

    boolean savePdf(Context context, String pdfPath, boolean deletePics);

    Bitmap getHeadPic(Context context);

    CaptureCallback getTakePhotoImpl();

    boolean isSavePdf();

    int getPdfSize();

    void destroyView();
}
