/*
 * Binds a list of PdfItem records to swipeable RecyclerView rows that show the name, date,
 * thumbnail and page count. Rows use a rounded card layout or a plain layout, depending on the OS
 * type read once in the constructor. Each row's swipe menu offers share, rename and delete. Delete
 * asks for confirmation through a ConfirmDialog, then removes the item from the list, from
 * PdfInfoManager and from storage, and tells the host through PdfCallback.updateUI. In select mode
 * swiping is turned off and a checkbox shows each item's selected flag, which the host changes
 * through the listeners it supplies.
 */
package com.transsion.scanningrecharger.renledor.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.privacy.MarkPointUtil;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.swipmenu.OSSwipeMenuLayout;

import app.log.AppUtil;
import app.log.DateFormatUtil;
import app.log.FileUtil;
import app.log.VerboseLogger;
import app.log.ThrottleGuard;

import app.ui.dialog2.ConfirmDialog;

import java.util.ArrayList;

import base.BaseRecyclerAdapter;

import app.util.SwipeMenuItem;

import renledor.PdfInfoManager;

import app.drawing.PdfItem;

import res.ColorIds;
import res.DimenIds;
import res.IconRes;
import res.IdRes;
import res.LayoutIds;
import res.StringIds;

public class PdfListAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PdfAllListAdapter";
    /**
     * OS type read once in the constructor; it decides the row layout in onCreateViewHolder.
     */
    private final String OSType;
    /**
     * The adapter's own copy of the items; setData clears and refills it, and delete removes from
     * it directly.
     */
    private final ArrayList<PdfItem> mPdfList = new ArrayList<>();
    private View.OnLongClickListener mItemLongClickListener;
    private boolean isSelectMode = false;
    private PdfCallback mPdfCallback;
    private final Context mContext;
    private View.OnClickListener mItemClickListener;
    private int mPdfNameWidth;
    /**
     * Values compared with the direction index that the swipe menu reports, after the index is
     * mirrored for RTL.
     */
    private static final int SHARE = 0;
    private static final int RENAME = 1;
    private static final int DELETE = 2;
    private ConfirmDialog mDeleteDialog;
    /**
     * Public flag that this class only reads, for the bind log.
     */
    public boolean mChangeMenuCount = false;
    /**
     * Returns the most recent delete dialog, or null until delete has first been chosen from a
     * menu.
     */
    public ConfirmDialog getDialog() {
        return mDeleteDialog;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public interface PdfCallback {
        void renameFIle(PdfItem pdfItem, int position);

        void updateUI();
    }

    /**
     * Rounds the row to item_corner_radius. It is attached only to card layouts, where clipping to
     * the outline is also turned on.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect area = new Rect(0, 0, view.getWidth(), view.getHeight());
            outline.setRoundRect(area, mContext.getResources().getDimensionPixelSize(DimenIds.item_corner_radius));
        }
    };

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The incoming list is copied in reverse through setData, so a list [a, b, c] is shown as c,
     * b, a.
     */
    public PdfListAdapter(ArrayList<PdfItem> pdfList, Context context, PdfCallback callback) {
        mContext = context;
        mPdfCallback = callback;
        setData(pdfList);
        OSType = Utils.getOsType();
    }

    /**
     * Counts the items whose selected flag is set, across the whole list.
     */
    public int getSelectedNumber() {
        int number = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (mPdfList.get(i).isSelected()) {
                number++;
            }
        }
        return number;
    }

    /**
     * Sets every item's flag and refreshes all rows so the checkboxes update.
     */
    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            mPdfList.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every flag but does not notify, so the caller must refresh the rows for the
     * checkboxes to change.
     */
    public void selectNone() {
        for (int i = 0; i < getItemCount(); i++) {
            mPdfList.get(i).setSelected(false);
        }
    }

    public ArrayList<PdfItem> getItems() {
        // Returns the live internal list, so changes made by the caller affect the adapter
        // directly.
        return mPdfList;
    }

    public void setData(ArrayList<PdfItem> list) {
        setData(list, true);
    }

    public void setData(ArrayList<PdfItem> list, boolean reverse) {
        // A null list is ignored and keeps the current items; an empty list clears them.
        if (list == null) return;
        mPdfList.clear();
        if (reverse) {
            for (int i = list.size() - 1; i >= 0; i--) {
                mPdfList.add(list.get(i));
            }
        } else {
            mPdfList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Card rows get a rounded clip through outlineProvider, and other OS types inflate the
        // plain item layout.
        if (AppUtil.isFirstOsType(OSType)) {
            holder = new PdfListHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_pdf_list_card, parent, false));
            holder.itemView.setClipToOutline(true);
            holder.itemView.setOutlineProvider(outlineProvider);
        } else {
            holder = new PdfListHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_pdf_list, parent, false));
        }
        return holder;
    }

    private int getPdfNameWidth() {
        return mPdfNameWidth;
    }

    /**
     * Width applied as each name's maximum width on bind; it stays 0 until this is called.
     */
    public void setPdfNameWidth(int width) {
        mPdfNameWidth = width;
    }

    @Override
    public int getItemCount() {
        return mPdfList != null ? mPdfList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only PdfListHolder, so this branch handles every row.
        if (holder instanceof PdfListHolder) {
            PdfItem item = mPdfList.get(position);
            // The root view of both item layouts must be an OSSwipeMenuLayout, or this cast
            // throws.
            final OSSwipeMenuLayout swipMenuLayout = (OSSwipeMenuLayout) holder.itemView;
            Log.d(TAG, "onBindViewHolder: changeMenuCount = "
                    + mChangeMenuCount + " swipMenuLayout.getSwipeEnable = " + swipMenuLayout.isSwipeEnable());

            // Builds three right-side items, adding delete, then rename, then share. Each item
            // records the holder's binding position at the moment the menu is created.
            swipMenuLayout.setMenuCreator((leftMenu, rightMenu) -> {
                SwipeMenuItem shareItem = new SwipeMenuItem(swipMenuLayout.getContext(), holder.getBindingAdapterPosition());
                shareItem.setBackgroundColor(ColorIds.swipe_share_background);
                shareItem.setIcon(IconRes.ic_swipe_share);
                SwipeMenuItem renameItem = new SwipeMenuItem(swipMenuLayout.getContext(), holder.getBindingAdapterPosition());
                renameItem.setBackgroundColor(ColorIds.swipe_rename_background);
                renameItem.setIcon(IconRes.ic_swipe_rename);
                SwipeMenuItem deleteItem = new SwipeMenuItem(swipMenuLayout.getContext(), holder.getBindingAdapterPosition());
                deleteItem.setBackgroundColor(ColorIds.swipe_delete_background);
                deleteItem.setIcon(IconRes.ic_swipe_delete);
                rightMenu.addMenuItem(deleteItem);
                rightMenu.addMenuItem(renameItem);
                rightMenu.addMenuItem(shareItem);
            });

            swipMenuLayout.setOnMenuItemClickListener((view, mPosition, direction) -> {
                // Taps that come too fast only close the menu and report no event.
                if (ThrottleGuard.INSTANCE.isRapidTap()) {
                    swipMenuLayout.closeMenu();
                    return;
                }
                Bundle bundle = AppUtil.buildOsVersionBundle();
                String buttonName;
                if (Utils.isRtl()) {
                    // In RTL the index is mirrored, so 0 becomes 2 and 2 becomes 0 while rename
                    // (1) stays the same.
                    direction = 2 - direction;
                }
                if (direction == SHARE) {
                    // Share reads the item at the position captured when the row was bound, and
                    // sends its URI as application/pdf.
                    PdfItem pdfItem = mPdfList.get(position);
                    FileUtil.shareUri(mContext, Uri.parse(pdfItem.getPdfUri()), "application/pdf");
                    buttonName = "Share";
                    bundle.putString("item_data", buttonName);
                    swipMenuLayout.closeMenu();

                } else if (RENAME != direction) {
                    if (DELETE == direction) {
                        // If a delete dialog is already open, it returns without showing another
                        // dialog or reporting an event.
                        if (mDeleteDialog != null && mDeleteDialog.isShowing())
                            return;
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
                        builder.setTitle(StringIds.delete_dialog_title)
                                .setCancelable(true)
                                .setPositiveButton(StringIds.delete, (dialog, which) ->
                                        swipMenuLayout.deleteItem(holder, removedPosition -> {
                                            VerboseLogger.logVerbose4(TAG, "onDeleteAnimationEnd: position = " + removedPosition);
                                            PdfItem remove = mPdfList.remove(removedPosition);
                                            PdfInfoManager.getInstance().deleteById(remove.getId());
                                            FileUtil.deleteUri(mContext, Uri.parse(remove.getPdfUri()));
                                            notifyDataSetChanged();
                                            if (mPdfCallback != null) {
                                                mPdfCallback.updateUI();
                                            }
                                        }))
                                .setNegativeButton(StringIds.cancel, null);
                        mDeleteDialog = builder.build();
                        mDeleteDialog.show();
                        // The positive button is recoloured after show(), once the dialog has
                        // created its buttons.
                        mDeleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getColor(ColorIds.dialog_delete_text));
                        bundle.putString("item_data", "Delete");
                    }
                } else {
                    // Rename is handed to the host with the item and the position reported by the
                    // menu listener.
                    mPdfCallback.renameFIle(mPdfList.get(mPosition), mPosition);
                    buttonName = "Edit";
                    bundle.putString("item_data", buttonName);
                    swipMenuLayout.closeMenu();
                }
                // The event is reported for every direction that reaches this point; an index
                // matching none of the three constants reports a bundle with no "item_data".
                MarkPointUtil.reportEvent("file_operation_menu_cl", bundle, 399960000038L);
            });

            PdfListHolder pdfHolder = (PdfListHolder) holder;
            updatePdfInfo(pdfHolder, item);
            updateItemView(pdfHolder);
            updateSelectMode(pdfHolder, item);
        }
    }

    private void updateItemView(PdfListHolder holder) {
        // The holder is stored as a tag on the checkbox and the row, so the host's shared click
        // listeners can find which row was tapped from the view alone.
        holder.mCheckBox.setTag(holder);
        holder.mCheckBox.setOnClickListener(mItemClickListener);
        holder.mConstraintLayout.setTag(holder);
        holder.mConstraintLayout.setOnClickListener(mItemClickListener);
        holder.mConstraintLayout.setOnLongClickListener(mItemLongClickListener);
    }

    private void updatePdfInfo(PdfListHolder holder, PdfItem pdfItem) {
        holder.mPdfName.setText(pdfItem.getName());
        holder.mPdfName.setMaxWidth(getPdfNameWidth());
        holder.mPdfCreateTime.setText(DateFormatUtil.formatDate(mContext, pdfItem.getCreateTime()));
        // The thumbnail is decoded as JPEG from private storage each time the row binds.
        holder.mFirstPicture.setImageBitmap(FileUtil.loadBitmapPrivate(pdfItem.getThumbnailPath(), mContext, Bitmap.CompressFormat.JPEG));
        holder.mPdfCounts.setText(AppUtil.formatNumber(pdfItem.getPageCount()));
    }

    /**
     * Select mode turns swiping off, shows the checkbox with the item's selected flag and hides
     * the arrow; normal mode does the reverse.
     */
    private void updateSelectMode(PdfListHolder holder, PdfItem pdfItem) {
        OSSwipeMenuLayout itemView = (OSSwipeMenuLayout) holder.itemView;
        if (isSelectMode()) {
            //disable swipMenu
            itemView.setSwipeEnable(false);
            holder.mCheckBox.setChecked(pdfItem.isSelected());
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mImageNext.setVisibility(View.GONE);
        } else {
            itemView.setSwipeEnable(true);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mImageNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the views of one row. All of them are looked up once in the constructor; the checkbox
     * and the row container are the click targets.
     */
    public static class PdfListHolder extends RecyclerView.ViewHolder {
        public final TextView mPdfName;
        public final TextView mPdfCreateTime;
        public final ImageView mFirstPicture;
        public final ImageView mImageNext;
        public ConstraintLayout mConstraintLayout;
        public CheckBox mCheckBox;
        public final TextView mPdfCounts;

        public PdfListHolder(@NonNull View itemView) {
            super(itemView);
            mPdfName = itemView.findViewById(IdRes.tv_pdf_name);
            mPdfCreateTime = itemView.findViewById(IdRes.tv_pdf_create_time);
            mPdfCounts = itemView.findViewById(IdRes.tv_pdf_counts);
            mFirstPicture = itemView.findViewById(IdRes.iv_first_picture);
            mImageNext = itemView.findViewById(IdRes.iv_next);
            mCheckBox = itemView.findViewById(IdRes.cb_select);
            mConstraintLayout = itemView.findViewById(IdRes.cl_pdf_item);
        }
    }
}
