/*
 * Shows one scanned page in an ImageView with the page's stored filter applied. loadItem takes the
 * page from the shared ScanDocumentList and, when the page changed or force is set, loads its JPEG
 * on the BackgroundExecutor. loadBitmap then copies the page's rotation and filter name and posts
 * updateImage to the main thread, which filters the bitmap and displays it. setFilter swaps the
 * filter at once and writes it back to the page.
 */
package ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.drawing.PictureData;
import app.log.BackgroundExecutor;
import app.log.FileUtil;

import com.transsion.scanningrecharger.renledor.view.activity.PictureViewPagerActivity;

import renledor.RenleDorHelper;
import renledor.ScanDocumentList;

public  class ImageRenderer
{

  public final Context context;
  public final ImageView imageView;

  public PictureData currentItem;
  public Bitmap bitmap;
  public int rotation;
  public final Matrix matrix = new Matrix();

  public String filterName = "photo";

  public int position;

  public ImageRenderer(Context context, ImageView imageView, int position) {
    this.context = context;
    this.imageView = imageView;
    this.position = position;
    loadItem(position, true);
  }

  /**
   * Runs on the background executor; only the view update is posted to the main looper, because
   * views may only be touched on the UI thread.
   */
  private void loadBitmap() {
    bitmap = FileUtil.loadBitmapPrivate(currentItem.getFileName(),context, Bitmap.CompressFormat.JPEG);
    rotation=currentItem.getRotate();
    // Copied before posting, so updateImage applies the mode saved with the page.
    filterName = currentItem.getImageMode();

    Handler handler = new MainHandler(this,Looper.getMainLooper());
    handler.post(()-> updateImage());

  }

  public int getBitmapHeight() {
    if(bitmap!=null){
      return bitmap.getHeight();
    }
    return 0;
  }

  public int getBitmapWidth() {
    if(bitmap!=null){
      return bitmap.getWidth();
    }
    return 0;
  }

  public final Bitmap applyFilter(Bitmap bitmap) {
    Bitmap newBitmap = bitmap;
    // "photo" means no filter, so the input bitmap is returned unchanged.
    if (!filterName.equals("photo")) {
      RenleDorHelper renleDorHelper = RenleDorHelper.getInstance();
      newBitmap = renleDorHelper.applyFilter(bitmap, filterName);
    }
    return newBitmap;
  }

  public final void loadItem(int index, boolean force) {
    PictureData item = ScanDocumentList.getInstance().getItem(index);
    if(item==null){
      return;
    }
    // Reloads when there is no current page, when the new item's hash differs or when force is
    // set. A null item from the list leaves the current page in place.
    if (currentItem==null || item.hashCode() != currentItem.hashCode()||force) {
      currentItem = item;
      BackgroundExecutor.getInstance().execute(()->loadBitmap());
    }

  }


  /**
   * Filters the bitmap that is already loaded, so it depends on a finished load; it runs on the
   * caller's thread.
   */
  public void setFilter(String filter) {
    this.filterName = filter;
    final Bitmap updatedBitmap = applyFilter(bitmap);
    imageView.setImageBitmap(updatedBitmap);
    currentItem.setImageMode(filterName);
  }

  public final void updateImage(){
    final Bitmap updatedBitmap = applyFilter(bitmap);
    imageView.setImageBitmap(updatedBitmap);
    // Notifies the activity once the first page has its image.
    if(position==0&&context instanceof PictureViewPagerActivity){
      ((PictureViewPagerActivity) context).getHandler().sendEmptyMessage(200);
    }
  }

  public void selectItem(int index, boolean force) {
    loadItem(index, force);
  }

  public static class MainHandler extends android.os.Handler{
    public MainHandler(ImageRenderer renderer,Looper looper) {
        super(looper);
    }
  }

}
