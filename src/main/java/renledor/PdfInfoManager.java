/*
 * Process-wide singleton that inserts, lists, finds, renames and deletes stored PDF records
 * through a greenDAO DAO taken from the application's DAO session. getInstance creates it lazily
 * with double-checked locking on a volatile field, so the DAO session must be ready before the
 * first call.
 */
package renledor;

import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.dao.PdfInfo;
import com.transsion.scanningrecharger.dao.PdfInfoDao;

import java.util.List;

/**
 * PDF信息管理器
 * <p>
 * 封装对PdfInfo实体的数据库操作
 */
public class PdfInfoManager {

    /**
     * 单例实例
     */
    public static volatile PdfInfoManager instance;

    /**
     * PDF信息数据库操作对象
     */
    public final PdfInfoDao pdfInfoDao;

    /**
     * 构造函数
     */
    public PdfInfoManager() {
        // 获取PDF信息数据库操作对象
        pdfInfoDao = BaseApplication.getDaoSession().getPdfInfoDao();
    }

    /**
     * 获取单例实例
     *
     * @return PdfInfoManager实例
     */
    public static PdfInfoManager getInstance() {
        if (instance == null) {
            synchronized (PdfInfoManager.class) {
                if (instance == null) {
                    instance = new PdfInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 插入PDF信息
     *
     * @param pdfInfo 要插入的PDF信息对象
     * @return 插入生成的ID
     */
    public long insert(PdfInfo pdfInfo) {
        return pdfInfoDao.insert(pdfInfo);
    }

    /**
     * 加载所有PDF信息
     *
     * @return PDF信息列表
     */
    public List<PdfInfo> loadAll() {
        // Returns every record, with no filter or ordering.
        return pdfInfoDao.queryBuilder().list();
    }

    /**
     * 根据ID查找PDF信息
     *
     * @param id PDF信息ID
     * @return 匹配的PDF信息对象
     */
    public PdfInfo findById(long id) {
        // unique() gives null when no record has this id and throws if more than one matches.
        return pdfInfoDao.queryBuilder()
                .where(PdfInfoDao.Properties.Id.eq(id))
                .build()
                .unique();
    }

    /**
     * 根据ID删除PDF信息
     *
     * @param id PDF信息ID
     */
    public void deleteById(long id) {
        // Deletes in the database without detaching entities, so PdfInfo objects already loaded
        // can still sit in the session cache.
        pdfInfoDao.queryBuilder()
                .where(PdfInfoDao.Properties.Id.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }

    /**
     * 更新PDF文件名称
     *
     * @param updatedPdfInfo 包含更新信息的PDF对象
     */
    public void updatePdfName(PdfInfo updatedPdfInfo) {
        // Re-reads the stored record and copies only the name onto it, so other fields of the
        // passed object are ignored; an unknown id changes nothing.
        PdfInfo pdfInfo = pdfInfoDao.queryBuilder()
                .where(PdfInfoDao.Properties.Id.eq(updatedPdfInfo.getId()))
                .build()
                .unique();
        if (pdfInfo != null) {
            pdfInfo.setPdfName(updatedPdfInfo.getPdfName());
            pdfInfoDao.update(pdfInfo);
        }
    }
}
