/*
 * Holds one DAO per entity for a single unit of work. The constructor clones each shared DaoConfig
 * before giving it an identity scope, so cached entities belong to this session alone. It then
 * registers each DAO under its entity class so the session's generic calls can find it.
 */
package com.transsion.scanningrecharger.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig medicineVerificationDaoDaoConfig;
    private final MedicineVerificationDaoDao medicineVerificationDaoDao;

    private final DaoConfig pdfInfoDaoConfig;
    private final PdfInfoDao pdfInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a class DaoMaster never registered, so both DAO classes must be in
        // the map or this line throws.
        medicineVerificationDaoDaoConfig = daoConfigMap.get(MedicineVerificationDaoDao.class).clone();
        medicineVerificationDaoDaoConfig.initIdentityScope(type);

        pdfInfoDaoConfig = daoConfigMap.get(PdfInfoDao.class).clone();
        pdfInfoDaoConfig.initIdentityScope(type);

        medicineVerificationDaoDao = new MedicineVerificationDaoDao(medicineVerificationDaoDaoConfig, this);
        pdfInfoDao = new PdfInfoDao(pdfInfoDaoConfig, this);

        // Keyed by entity class, not DAO class, so generic calls given an entity reach the right
        // DAO.
        registerDao(MedicineVerificationDao.class, medicineVerificationDaoDao);
        registerDao(PdfInfo.class, pdfInfoDao);
    }

    /**
     * Empties both identity caches, so later loads read rows from the database instead of
     * returning cached objects.
     */
    public void clear() {
        medicineVerificationDaoDaoConfig.clearIdentityScope();
        pdfInfoDaoConfig.clearIdentityScope();
    }

    public MedicineVerificationDaoDao getMedicineVerificationDaoDao() {
        return medicineVerificationDaoDao;
    }

    public PdfInfoDao getPdfInfoDao() {
        return pdfInfoDao;
    }

}
