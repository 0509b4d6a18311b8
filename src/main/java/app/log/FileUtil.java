/*
 * Provides file, content URI and sharing helpers. They cover package enablement checks, saving,
 * loading and deleting bitmaps in app-private storage, deleting or renaming URIs, and resolving a
 * URI to a path or display name. Other helpers delete files by name prefix or suffix and launch
 * share choosers. Private bitmap files are named fileName + "." + the compress format's enum name,
 * so saveBitmapPrivate, loadBitmapPrivate and deletePrivateFile must be given the same name and
 * format to reach one file. Failures are mostly logged or swallowed and come back as null or
 * false.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class FileUtil {
    public static boolean isAppEnabled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // An unknown package makes getApplicationEnabledSetting throw, and that or any other
        // exception counts as not enabled. Both the default and the explicitly enabled states
        // count as enabled.
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            int setting = pm.getApplicationEnabledSetting(pkgName);
            return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception ignored) {
        }
        return false;
    }
    public static void deletePrivateFile(Context context, String fileName, Bitmap.CompressFormat compressFormat) {
        // For example, name "scan" with PNG deletes "scan.PNG"; a missing file is not treated as
        // an error.
        context.deleteFile(fileName + "." + compressFormat.name());
    }
    public static void deleteUri(Context context, Uri uri) {
        try {
            String uriPath = uri.toString();
            if (uriPath.startsWith("content://")) {
                context.getContentResolver().delete(uri, null, null);
            } else {
                File file = new File(FileUtil.getFilePath(context, uri));
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            VerboseLogger.logVerbose2("FileUtil",  "deleteFile error: " + e.getMessage());
        }
    }

    // remove affix
    public static void deleteFilesWithAffix(String catalog, boolean isPrefix, String suffixStr) {
        // suffixStr is matched as a prefix when isPrefix is true and as a suffix otherwise. An
        // empty directory path or affix returns without deleting anything.
        if(TextUtils.isEmpty(catalog) || TextUtils.isEmpty(suffixStr)) {
            return;
        }
        File tempDir = new File(catalog);
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            return;
        }
        // Only direct children are matched; subdirectories are never descended into.
        File[] subFiles = tempDir.listFiles(new AffixFilter(isPrefix, suffixStr));
        if(subFiles != null && subFiles.length > 0) {
            for (File file : subFiles) {
                if(file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }
    }
    public static boolean fileExists(Context context, Uri uri) {
        boolean exists;
        Cursor cursor = null;
        try {
            // A URI counts as existing when its query returns at least one row, and any query
            // exception reads as missing.
            cursor = context.getContentResolver().query(uri, null, null, null);
            exists = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            VerboseLogger.logVerbose2("FileUtil",  "fileIsExit: " + e.getMessage());
            exists = false;
        } finally {
            // Closing happens in finally, so the cursor is released on both the success path and
            // the exception path.
            IoUtils.closeQuietly(cursor);
        }
        return exists;
    }

    public static boolean existsInDownloads(String fileName) {
        // Looks only in a fixed subfolder of the primary external storage Download directory, and
        // appends ".pdf" to the name.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/SmartScan/" + fileName + ".pdf";
        File file = new File(filePath);
        return file.exists();
    }
    public static Bitmap loadBitmapPrivate(String fileName, Context context, Bitmap.CompressFormat compressFormat){
        Bitmap bitmap = null;
        if (fileName != null && !fileName.isEmpty()) {
            if (context == null) {
                return null;
            } else {
                FileInputStream fis = null;

                try {
                    // Opens the same name-plus-format file that saveBitmapPrivate writes; data
                    // that cannot be decoded gives a null bitmap, which is returned as is.
                    fis = context.openFileInput(fileName + "." + compressFormat.name());
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException e) {
                    VerboseLogger.logVerbose2("FileUtil", "getBitmapInPrivate FileNotFoundException e = " + e);
                } finally {
                    IoUtils.closeQuietly(fis);
                }
                return bitmap;
            }
        } else {
            return null;
        }
    }
    public static String getDisplayName(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // getName can still be null when the provider reports no display name.
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        if (documentFile == null) {
            return null;
        }
        return documentFile.getName();
    }
    public static String getPhoenixPackage(Context context) {
        String targetPkg;
        // Returns the fixed package name only while that app is installed and enabled; otherwise
        // it returns null.
        if (isAppEnabled(context, "com.transsion.phoenix")) {
            targetPkg = "com.transsion.phoenix";
        } else {
            targetPkg = null;
        }
        return targetPkg;
    }
    public static int renameUri(Context context, Uri uri, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // Returns how many rows the provider updated, which is 0 when nothing matched; exceptions
        // from the provider are not caught here.
        return context.getContentResolver().update(uri, contentValues, null);
    }

    /**
     * Returns the name once the bitmap is written, or null when opening or writing the file failed.
     */
    public static String saveBitmapPrivate(Context context, Bitmap bitmap, String fileName, Bitmap.CompressFormat compressFormat) {
        if (context == null || bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName + "." + compressFormat.name(), Context.MODE_PRIVATE);
            // A false result from compress also yields null, and the file already opened for
            // writing is not removed in that case.
            if (!bitmap.compress(compressFormat, 100, fos)) {
                fileName = null;
            }
        } catch (FileNotFoundException e) {
            VerboseLogger.logVerbose2("FileUtil", "storePic FileNotFoundException e = " + e);
            fileName = null;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return fileName;
    }
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        // A URI without a scheme is treated like a file URI, and its path is used directly.
        if (scheme == null || "file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            // Content URIs are looked up through the DATA column. A provider without that column,
            // or an empty result, leaves path null.
            Cursor pathCursor = context.getContentResolver().query(uri, new String[]{ MediaStore.MediaColumns.DATA },
                    null, null, null);
            if (pathCursor != null) {
                if (pathCursor.moveToFirst()) {
                    int index = pathCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        path = pathCursor.getString(index);
                    }
                }
                IoUtils.closeQuietly(pathCursor);
            }
        }
        return path;
    }
    public static void shareUri(Context context, Uri outputFileUri, String type) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        // No chooser title is given and no new-task flag is added, so the context must be able to
        // start an activity as it is.
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        context.startActivity(chooserIntent);
    }
    public static void shareUris(Context context, ArrayList<Uri> imageUris, String type) {
        Intent shareIntent = new Intent();
        // Exactly one URI uses ACTION_SEND with a single stream extra. Zero URIs, several URIs or
        // a null list use ACTION_SEND_MULTIPLE with the list passed unchanged.
        if(imageUris != null && imageUris.size() == 1) {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }else{
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        shareIntent.setType(type);
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        context.startActivity(chooserIntent);
    }

    /**
     * Matching is case-sensitive on the bare file name, so an affix ".jpg" does not match "A.JPG".
     */
    public static class AffixFilter implements FilenameFilter {
        public final boolean usePrefix;
        public final String affix;
        public AffixFilter(boolean usePrefix, @NonNull String affix) {
            this.usePrefix = usePrefix;
            this.affix = affix;
        }

        @Override
        public boolean accept(File dir, String name) {
            if(usePrefix) {
                return name.startsWith(affix);
            }else{
                return name.endsWith(affix);
            }
        }
    }
}
