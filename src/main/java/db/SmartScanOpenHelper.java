package db;

import android.content.Context;
import android.util.Log;

import com.transsion.scanningrecharger.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the "smart-scan" database. An upgrade keeps the stored rows: tables a newer schema adds
 * are created, existing ones stay.
 */
public class SmartScanOpenHelper extends DaoMaster.OpenHelper {

    public SmartScanOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        DaoMaster.createAllTables(db, true);
    }
}
