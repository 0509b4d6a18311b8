/*
 * Holds the scan session in progress as a process-wide singleton: a list of page records, a map
 * from page index to per-page signature state, the path of a small head thumbnail and a flag
 * telling whether the session was exported. New pages go to the front of the list, so every stored
 * state key moves with them; removeItem drops a page only, while removeItemAndShift only renumbers
 * states. saveAsPdf exports the pages, stores a record through PdfInfoManager, then clears the
 * session and deletes page files. The naming dialog is cached so only one is open at a time.
 */
package renledor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.widget.EditText;
import android.widget.TextView;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.dao.PdfInfo;
import com.transsion.scanningrecharger.renledor.view.activity.PdfListActivity;
import com.transsion.widgetslib.util.DimensionUtil;

import app.export.FileNameValidator;
import app.export.PdfExporter;

import app.log.AppUtil;
import app.log.FileUtil;
import app.log.VerboseLogger;

import scan.ScanDocCallback;

import document.PictureCache;

import app.ui.dialog2.ConfirmDialog;
import app.ui.dialog2.EditDialogBuilder;

import y7.StringIds;

import app.drawing.PictureData;
import app.drawing.SignatureState;

import java.util.ArrayList;

public class ScanDocumentList {

    /**
     * Thumbnail edge for getCroppedPage: 30 dp turned into pixels once, at class load, with the
     * application context.
     */
    public static final int thumbnailSize = DimensionUtil.dpToPx(30, BaseApplication.getAppContext());
    public final ArrayList<PictureData> scanItems;
    /**
     * Keyed by page index into scanItems, so keys must move whenever pages are inserted or removed
     * before them.
     */
    public final ArrayMap<Integer, SignatureState> itemStates;
    public int previewWidth = 1080;
    public int previewHeight = 1960;
    public String headImagePath;
    /**
     * Tells clearAll whether a saved PDF record now refers to the head thumbnail, which must then
     * be kept.
     */
    public boolean pdfSaved;
    // 缓存当前显示的 Dialog
    public ConfirmDialog dialog;

    /**
     * Receives the text view handed to setTitleView by the edit dialog builder.
     */
    public TextView titleView;

    public ScanDocumentList() {
        scanItems = new ArrayList<>();
        itemStates = new ArrayMap<>();
        pdfSaved = false;
    }

    public static ScanDocumentList getInstance() {

        // Double-checked locking on the volatile instance field, so only one session object is
        // ever created.
        if (instance == null) {

            synchronized (ScanDocumentList.class) {

                if (instance == null) {
                    instance = new ScanDocumentList();
                }

            }

        }

        return instance;

    }

    public static volatile ScanDocumentList instance;

    private void setTitleView(EditText editText, TextView textView) {
        titleView = textView;
    }

    /**
     * The name is trimmed before validation; an invalid name keeps the dialog open, and it closes
     * only when the callback accepts the rename.
     */
    private void onConfirmInput(Context context, ScanDocCallback callback, String oldName, String s3) {

        String newFileName = s3.trim();

        if (!FileNameValidator.isValidFileName(context, newFileName)) {
            return;
        }

        if (callback.onNameConfirmed(oldName, newFileName)) {
            dialog.dismiss();
        }

    }

    private void onCancelClick(Bundle bundle, DialogInterface dialog, int which) {

        bundle.putString("item_data", "Cancel");
        // Reports the cancel tap with the OS version bundle built when the dialog opened.
        MarkPointUtil.reportEvent("pop_up_button_cl", bundle, 399960000036L);
        this.dialog.dismiss();

    }

    private void onDialogDismiss(DialogInterface dialog) {
        // 当对话框关闭后，将缓存的dialog置为null
        this.dialog = null;
    }

    public boolean saveAsPdf(Context context, String title, boolean navigateToPreview) {

        // Locks this object so export, record insert and clearing run as one step with respect to
        // other saveAsPdf calls.
        synchronized (this) {

            // An empty session exports nothing and returns false, leaving all state as it is.
            if (scanItems.size() == 0) {
                return false;
            }

            Uri uri = PdfExporter.exportPdf(context, title, scanItems, itemStates);

            if (uri != null) {
                // Set after a successful export, so clearAll keeps the head thumbnail file.
                pdfSaved = true;

                // 自动保存到数据库
                PdfInfo pdfInfo = new PdfInfo(null, uri.toString(), ScanDocumentList.getInstance().getHeadPath(), ScanDocumentList.getInstance().getItemCount(), title, System.currentTimeMillis());
                // Runs before clearAll, so the head path and page count still describe this
                // session; the null id lets the database assign one.
                PdfInfoManager.getInstance().insert(pdfInfo);
            } else {
                // A failed export leaves pages, files, states and the head thumbnail in place.
                VerboseLogger.logVerbose2("ScanDocumentList", "uri is null ,save pdf fail");
                return false;
            }

            // Runs only after a successful export, deleting all page files.
            clearAll(context);

            if (navigateToPreview) {
                context.startActivity(new Intent(context, PdfListActivity.class));
            }

            return true;

        }

    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    /**
     * Deletes any existing head file first; with no pages, no new thumbnail is written.
     */
    public void saveHeadThumbnail(Context context) {

        if (headImagePath != null) {
            FileUtil.deletePrivateFile(context, ScanDocumentList.getInstance().getHeadPath(), Bitmap.CompressFormat.JPEG);
        }

        if (scanItems.size() <= 0) {
            return;
        }

        // Page 0 is the most recently added page, because addItem inserts at the front.
        Bitmap wholeImage = FileUtil.loadBitmapPrivate(getItem(0).getFileName(), context, Bitmap.CompressFormat.JPEG);
        saveHeadImage(context, wholeImage, true);
    }

    public void saveHeadImage(Context context, Bitmap bitmap, boolean recycle) {

        if (bitmap == null) {
            return;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Each side is scaled to 60 px on its own, e.g. 1200×1600 gives factors 0.05 and 0.0375,
        // so the aspect ratio is not kept.
        int i = 60;
        float scale1 = i / (float) width;
        float scale2 = i / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scale1, scale2);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // Bitmap.createBitmap can return the source itself, so the source is recycled only when a
        // new bitmap was made.
        if (recycle && bitmap2 != bitmap) {
            bitmap.recycle();
        }

        // The millisecond timestamp gives each thumbnail its own file name.
        String headName = "head_" + System.currentTimeMillis();
        headImagePath = FileUtil.saveBitmapPrivate(context, bitmap2, headName, Bitmap.CompressFormat.JPEG);

        // Only the saved path is kept; the scaled bitmap is freed.
        if (bitmap2 != null) {
            bitmap2.recycle();
        }

    }

    /**
     * 将所有状态的下标整体加一
     */
    public final void shiftStatesUp() {

        // Walks from the highest index down so moving key i to i + 1 never overwrites a state that
        // has not moved yet, e.g. states at 0 and 1 end at 1 and 2.
        for (int i = scanItems.size() - 1; i >= 0; i--) {

            if (itemStates.get(i) != null) {
                itemStates.put(i + 1, itemStates.remove(i));
            }

        }

    }

    /* ---------------- 列表操作 ---------------- */

    public void addItem(PictureData data) {
        // The newest page takes index 0, so every existing state key moves up by one.
        scanItems.add(0, data);
        shiftStatesUp();
    }

    public void putItemState(int position, SignatureState state) {

        itemStates.put(position, state);

    }

    /* ---------------- 重置 ---------------- */

    public void clearAll(Context context) {
        // Deletes each page's image file before the list is cleared.
        if (scanItems.size() > 0) {
            for (PictureData pictureData : scanItems) {
                FileUtil.deletePrivateFile(context, pictureData.getFileName(), Bitmap.CompressFormat.JPEG);
            }
        }

        // The head file is deleted only when no saved PDF record refers to it.
        if (!pdfSaved) {
            FileUtil.deletePrivateFile(context, headImagePath, Bitmap.CompressFormat.JPEG);
        }

        scanItems.clear();
        // Resets every field so the singleton is ready for a new session.
        headImagePath = null;
        pdfSaved = false;
        itemStates.clear();
    }

    public void dismissDialog() {

        // Acts only on a visible dialog; the dismiss listener clears the field as well.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /* ================== Getter / Setter ================== */

    public ConfirmDialog getDialog() {
        return dialog;
    }

    /**
     * No page keeps a decoded picture here; the pager's ImageRenderer reloads a page on
     * reLoadBitmap, so there is nothing to invalidate.
     */
    public PictureCache getPictureCache(int position) {
        return null;
    }

    public String getHeadPath() {
        return headImagePath;
    }

    public Bitmap getCroppedPage(Context context) {

        // Uses the front page, the newest one; an empty list gives null.
        PictureData pictureData = ScanDocumentList.getInstance().getItem(0);

        if (pictureData == null) {
            return null;
        }

        Bitmap fullBitmap = FileUtil.loadBitmapPrivate(pictureData.getFileName(), context, Bitmap.CompressFormat.JPEG);

        if (fullBitmap == null) {
            return null;
        }

        Bitmap thumbnail;
        Matrix matrix = new Matrix();
        // Squeezes the page into a thumbnailSize square, whatever its aspect ratio.
        float scaleX = (float) thumbnailSize / fullBitmap.getWidth();
        float scaleY = (float) thumbnailSize / fullBitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        thumbnail = Bitmap.createBitmap(fullBitmap, 0, 0, fullBitmap.getWidth(), fullBitmap.getHeight(), matrix, true);
        // The rotate step is 4 - rotate % 4, e.g. a stored rotate of 1 gives 3 and a rotate of 0
        // gives 4.
        thumbnail = AppUtil.rotateBitmap(thumbnail, 4 - pictureData.getRotate() % 4, true);

        // Non-photo pages go through the same filter as full pages; applyFilter filters a copy and
        // returns null on failure.
        if (!pictureData.getImageMode().equals("photo")) {
            // 应用滤镜
            return RenleDorHelper.getInstance().applyFilter(thumbnail, pictureData.getImageMode());
        }

        return thumbnail;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public PictureData getItem(int position) {

        // position must be non-negative; indexes past the end give null.
        if (position >= scanItems.size()) {
            return null;
        }

        return scanItems.get(position);
    }

    public SignatureState getItemState(int position) {
        return itemStates.get(position);
    }

    public int getItemCount() {
        return scanItems.size();
    }

    public boolean isPdfSaved() {
        return pdfSaved;
    }

    public void removeItem(int position) {
        // Removes only the page; states keep their keys until removeItemAndShift renumbers them.
        scanItems.remove(position);
    }

    public void removeItemState(int position) {
        itemStates.remove(position);
    }

    public void removeItemAndShift(int position) {
        // E.g. removing position 1 with states at 2 and 3 leaves them at 1 and 2; the <= bound
        // reaches the last old key when the page is already gone from the list.
        removeItemState(position);

        // Moves states above position down by one, for every key up to the item count.
        for (int i = position + 1; i <= scanItems.size(); i++) {

            SignatureState signatureState = itemStates.get(i);

            if (signatureState != null) {
                itemStates.put(i - 1, signatureState);
                itemStates.remove(i);
            }

        }

    }

    /* ---------------- 命名 ---------------- */

    /**
     * 显示设置名称对话框
     *
     * @param context  上下文
     * @param oldName  旧名称
     * @param callback 回调
     * @param title    对话框标题
     */
    public void showNameDialog(Context context, String oldName, ScanDocCallback callback, String title) {

        // Built before the guard and used later when cancel is reported.
        Bundle osVersionBundle = AppUtil.buildOsVersionBundle();

        // A dialog already on screen blocks a second one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        EditDialogBuilder editDialogBuilder;
        // Confirm validates the name and passes it to the callback, cancel reports the event and
        // closes, and a touch outside does not close the dialog.
        editDialogBuilder = new EditDialogBuilder(context)
                .setInputText(oldName, null, 30, this::setTitleView)
                .setTitle(title)
                .setPositiveButtonRes(StringIds.confirm, s3 -> onConfirmInput(context, callback, oldName, s3))
                .setNegativeButtonRes(StringIds.cancel, (dialog, which) -> onCancelClick(osVersionBundle, dialog, which))
                .setCancelableOption(true)
                .setCanceledOnTouchOutside(false);


        // 设置 dismiss 监听器
        editDialogBuilder.setOnDismissListener(this::onDialogDismiss);

        // 添加文本变化监听器
        editDialogBuilder.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing to do
            }

            @Override
            public void afterTextChanged(Editable s) {

                // 在文本变化后检查输入是否有效并更新按钮状态
                boolean isValidInput = !TextUtils.isEmpty(s.toString().trim());
                // Confirm is enabled only when the text has a non-space character, so a name of
                // only spaces can't be confirmed.
                editDialogBuilder.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isValidInput);

            }
        });

        // Cached so a later showNameDialog or dismissDialog can find the open dialog.
        dialog = editDialogBuilder.show();

    }

}
