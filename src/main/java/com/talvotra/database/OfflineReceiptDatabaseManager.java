package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.OfflineReceiptDao;
import com.talvotra.model.OfflineReceipt;

import java.util.List;

/**
 * <p>
 * Manages the database functions to perform some operations related to Offline Status.
 * </p>
 *
 */
public class OfflineReceiptDatabaseManager {

    /**
     * Method to insert Offline receipts when user getting offline acknowledge.
     *
     * @param offlineReceipt OfflineReceipt object which has to be inserted in database.
     */
    public void insertOfflineReceipts(OfflineReceipt offlineReceipt) {
        // One receipt is kept per mid; a second arrival updates the stored type instead of adding
        // a row.
        List<OfflineReceipt> offlineReceiptList = ZalderioFlyApplication.getDaoSession().queryBuilder(OfflineReceipt.class)
                .where(OfflineReceiptDao.Properties.Mid.eq(offlineReceipt.getMid()))
                .list();
        if (offlineReceiptList.isEmpty()) {
            ZalderioFlyApplication.getDaoSession().insert(offlineReceipt);
        } else {
            updateOfflineReceipt(offlineReceipt.getMid(), offlineReceipt.getType());
        }
    }

    /**
     * Method to retrieve offline receipts from offline receipt table.
     *
     * @return list of offline receipt available in offline receipt table
     */
    public List<OfflineReceipt> getOfflineReceipts() {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(OfflineReceipt.class).list();
    }

    /**
     * Method to update offline status receipt.
     *
     * @param mid  message id of the message which must be updated
     * @param type status type as in single char
     */
    public void updateOfflineReceipt(String mid, String type) {
        List<OfflineReceipt> offlineReceiptList = ZalderioFlyApplication.getDaoSession().queryBuilder(OfflineReceipt.class)
                .where(OfflineReceiptDao.Properties.Mid.eq(mid))
                .list();
        if (!offlineReceiptList.isEmpty()) {
            // Seen is the final state, so the pending receipt is dropped instead of kept.
            if (type.equalsIgnoreCase("S")) {
                ZalderioFlyApplication.getDaoSession().getOfflineReceiptDao().delete(offlineReceiptList.get(0));
            } else {
                offlineReceiptList.get(0).setType(type);
                ZalderioFlyApplication.getDaoSession().getOfflineReceiptDao().update(offlineReceiptList.get(0));
            }
            // The message status is updated only when a pending receipt existed for this mid.
            CfDatabaseManager.MESSAGE.updateMessageStatus(mid, type);
        }
    }

    /**
     * Method to delete all data from OfflineReceipt table.
     */
    void deleteAll() {
        ZalderioFlyApplication.getDaoSession().getOfflineReceiptDao().deleteAll();
    }


}
