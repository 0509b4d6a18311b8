/*
 * Gives ViewPager2 one PicturePagerFragment for each page held in the shared ScanDocumentList. The
 * FragmentActivity constructor copies the pages and gives each one a stable id taken from its
 * hashCode. getItemId and containsItem both read the same list of ids, so the pager keeps each
 * page's fragment when earlier pages are removed. removeFragmentData deletes a page from the
 * shared list and from both local lists together. It also clears the head file or refreshes the
 * head thumbnail when needed.
 */
package com.transsion.scanningrecharger.renledor.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import renledor.ScanDocumentList;

import com.transsion.scanningrecharger.renledor.view.fragment.PicturePagerFragment;

import app.log.FileUtil;

import java.util.ArrayList;
import java.util.List;

import app.drawing.PictureData;

public class ViewPagerFragmentAdapter extends FragmentStateAdapter {
    /**
     * Id of each page, kept at the same index as mPictureDataList; the two lists must be changed
     * together.
     */
    private List<Long> mPageIds;
    private List<PictureData> mPictureDataList;
    private Context mContext;

    public ViewPagerFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Copies the shared pages at construction time; later changes to ScanDocumentList are not
     * picked up except through removeFragmentData.
     */
    public ViewPagerFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mContext = fragmentActivity;
        mPictureDataList = new ArrayList<>();
        mPageIds = new ArrayList<>();
        for (int i = 0; i < ScanDocumentList.getInstance().getItemCount(); i++) {
            PictureData pictureData = ScanDocumentList.getInstance().getItem(i);
            mPictureDataList.add(pictureData);
            mPageIds.add(Long.valueOf(pictureData.hashCode()));
        }
    }

    public ViewPagerFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The fragment receives only its index and looks up its page from that.
        return new PicturePagerFragment(position);
    }

    @Override
    public int getItemCount() {
        return mPictureDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return mPageIds.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return mPageIds.contains(itemId);
    }

    /**
     * Out-of-range positions are ignored. If the document becomes empty, the head file is deleted.
     * If page 0 was removed, the head thumbnail is saved again, because the old page 1 is now
     * first.
     */
    public void removeFragmentData(int position) {
        if (position < 0 || position >= mPictureDataList.size()) {
            return;
        }
        ScanDocumentList.getInstance().removeItem(position);
        ScanDocumentList.getInstance().removeItemAndShift(position);
        mPictureDataList.remove(position);
        mPageIds.remove(position);
        notifyItemRemoved(position);
        if (ScanDocumentList.getInstance().getItemCount() <= 0) {
            FileUtil.deletePrivateFile(mContext, ScanDocumentList.getInstance().getHeadPath(), Bitmap.CompressFormat.JPEG);
        }
        if (position == 0) {
            ScanDocumentList.getInstance().saveHeadThumbnail(mContext);
        }
    }
}
