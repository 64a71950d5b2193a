package com.talvotra.database;

import android.text.TextUtils;
import android.util.Log;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.CallLogDao;
import com.talvotra.model.CallLog;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.Utils;
import com.talvotra.v2.models.Call;

import de.greenrobot.dao.query.DeleteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Manager class for all call log related operations
 * </p>
 */

public class CallLogDatabaseManager {

    /**
     * Insert or update call log info in the DB
     *
     * @param call : call info to insert or update in the DB
     */
    public void insertOrUpdateCall(Call call) {
        // Calls without an id are skipped, because the id is the only key used to match an
        // existing row.
        if (call != null && !TextUtils.isEmpty(call.getCallId())) {
            Log.i(getClass().getSimpleName(), call.toString());
            CallLog callLogToUpdate = null;
            // unique() fails if more than one row has this call id, so call ids must stay distinct
            // in the table.
            Object callLog = ZalderioFlyApplication.getDaoSession().getCallLogDao().queryBuilder()
                    .where(CallLogDao.Properties.CallId.eq(Utils.returnEmptyStringIfNull(call.getCallId())))
                    .unique();
            if (callLog instanceof CallLog)
                callLogToUpdate = (CallLog) callLog;
            // A new entity is built even when updating, so fields not set below are not carried
            // over from the stored row.
            final CallLog insertCallLog = new CallLog();
            insertCallLog.setCallId(Utils.returnEmptyStringIfNull(call.getCallId()));
            insertCallLog.setType(Utils.returnEmptyStringIfNull(call.getType()));
            insertCallLog.setCallerDevice(Utils.returnEmptyStringIfNull(call.getCallerDevice()));
            insertCallLog.setCallee(Utils.returnEmptyStringIfNull(call.getCallee()));
            insertCallLog.setMode(Utils.returnEmptyStringIfNull(call.getMode()));
            insertCallLog.setCaller(Utils.returnEmptyStringIfNull(call.getCaller()));
            insertCallLog.setDuration(call.getDuration());
            insertCallLog.setCallAction(call.getCallAction());
            // An existing row keeps its first time of call, so later updates of the same call do
            // not move it in the list.
            if (callLogToUpdate != null && callLogToUpdate.getTimeOfCall() != null) {
                insertCallLog.setTimeOfCall(callLogToUpdate.getTimeOfCall());
                // update() relies on the entity's key; only the call id is copied here, so the
                // match to the stored row depends on how CallLog maps its key.
                ZalderioFlyApplication.getDaoSession().update(insertCallLog);
            } else {
                // The millisecond clock is scaled by 1000, e.g. 1,700,000,000,000 ms is stored as
                // 1,700,000,000,000,000. Readers of this field must use the same scale.
                insertCallLog.setTimeOfCall((System.currentTimeMillis() * 1000));
                ZalderioFlyApplication.getDaoSession().insert(insertCallLog);
            }
        } else {
            LogMessage.v("Call issue", "It seems either Call object or call id null");
        }
    }

    /**
     * Get all the call log list.
     *
     * @return Return the call log list.
     */
    public List<CallLog> getAllCallLogs() {
        // Rows come back in table order; reversing puts the most recently inserted first.
        List<CallLog> callLogList = ZalderioFlyApplication.getDaoSession().queryBuilder(CallLog.class).list();
        if (callLogList != null && !callLogList.isEmpty()) {
            Collections.reverse(callLogList);
            return callLogList;
        } else {
            // An empty or null result gives a fresh mutable list, so callers never get null.
            return new ArrayList<>();
        }
    }

    /**
     * Get all incoming call log list.
     *
     * @return Return the call log list.
     */
    public List<CallLog> getIncomingCallList() {
        List<CallLog> callLogList = ZalderioFlyApplication.getDaoSession().queryBuilder(CallLog.class)
                .where(CallLogDao.Properties.Type.eq("incoming")).list();
        if (callLogList != null && !callLogList.isEmpty()) {
            Collections.reverse(callLogList);
            return callLogList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get all outgoing call log list.
     *
     * @return Return the call log list.
     */
    public List<CallLog> getOutGoingCallList() {
        List<CallLog> callLogList = ZalderioFlyApplication.getDaoSession().queryBuilder(CallLog.class)
                .where(CallLogDao.Properties.Type.eq("outgoing")).list();
        if (callLogList != null && !callLogList.isEmpty()) {
            Collections.reverse(callLogList);
            return callLogList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get all missed call log list.
     *
     * @return Return the call log list.
     */
    public List<CallLog> getMissedCallList() {
        List<CallLog> callLogList = ZalderioFlyApplication.getDaoSession().queryBuilder(CallLog.class)
                .where(CallLogDao.Properties.CallAction.eq("Missed")).list();
        if (callLogList != null && !callLogList.isEmpty()) {
            Collections.reverse(callLogList);
            return callLogList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Clear the call logs of the particular user/group
     *
     * @param jid Jid of the user/group.
     */
    public void clearLogForUser(String jid) {
        // A row is removed when the jid is either the callee or the caller.
        DeleteQuery<CallLog> deleteQuery = ZalderioFlyApplication.getDaoSession().getCallLogDao().queryBuilder()
                .whereOr(CallLogDao.Properties.Callee.eq(jid),
                        CallLogDao.Properties.Caller.eq(jid)).buildDelete();
        if (deleteQuery != null)
            deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Get the call log list of the particular user/group.
     *
     * @param jid Jid of the user/group.
     * @return Return the call log list.
     */
    public List<CallLog> getUserCallLogs(String jid) {
        // This returns calls in both directions with this jid, newest first.
        List<CallLog> callLogList = ZalderioFlyApplication.getDaoSession().queryBuilder(CallLog.class)
                .whereOr(CallLogDao.Properties.Callee.eq(jid),
                        CallLogDao.Properties.Caller.eq(jid)).list();
        if (callLogList != null && !callLogList.isEmpty()) {
            Collections.reverse(callLogList);
            return callLogList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Delete all information from the database.
     */
    public void deleteAll() {
        ZalderioFlyApplication.getDaoSession().deleteAll(CallLog.class);
    }
}
