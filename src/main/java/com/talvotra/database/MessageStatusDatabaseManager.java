package com.talvotra.database;

import android.text.TextUtils;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.MessageDao;
import com.talvotra.dao.MsgStatusDao;
import com.talvotra.model.Message;
import com.talvotra.model.MsgStatus;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.Utils;

import java.util.List;

/**
 * <p>
 * Manager class related to MessageStatus database operations.
 * </p>
 *
 */
public class MessageStatusDatabaseManager {

    /**
     * Count of all message status for receipients of the particular mid.
     *
     * @param mid message id for the message to be searched
     * @return message count
     */
    public long getMsgStatusesCount(String mid) {
        // Counts recipient status rows for one message; a broadcast has one row per recipient.
        return ZalderioFlyApplication.getDaoSession().getMsgStatusDao().queryBuilder().where(MsgStatusDao.Properties.Mid.eq(mid)).count();
    }

    /**
     * Method to search and retrieve matching of broadcast message status for corresponding group message id.
     *
     * @param broadCastMsgId Message id of the message which has to be searched
     * @return message status list for corresponding message id
     */
    public List<MsgStatus> getBroadcastMsgStatuses(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().getMsgStatusDao().queryBuilder().where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId)).list();
    }

    /**
     * Count of all broadcast message status for receipients of the particular broadcast mid.
     *
     * @param broadCastMsgId group message id for the message to be searched
     * @return broadcast message count
     */
    public long getBroadcastMsgStatusesCount(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId)).count();
    }

    /**
     * Count of all broadcast message status which are seen by the receipients of the particular broadcast mid.
     *
     * @param broadCastMsgId group message id for the message to be searched
     * @return broadcast message count
     */
    private long getBroadcastSeenMsgStatusesCount(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId),
                MsgStatusDao.Properties.SeenTime.isNotNull()).count();
    }

    /**
     * Method to search and retrieve broadcast message status from broadcast message table for that corresponding mid which has seen time.
     *
     * @param broadCastMsgId message id of the message which has to be retrieved.
     * @return broadcast message status object
     */
    public List<MsgStatus> getBroadcastSeenMsgStatuses(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId),
                MsgStatusDao.Properties.SeenTime.isNotNull()).list();
    }

    /**
     * Method to search and retrieve message status from message table for that corresponding mid which has received time.
     *
     * @param mid message id of the message which has to be retrieved.
     * @return message status object
     */
    @SuppressWarnings("unused")
    public List<MsgStatus> getDeliveredMsgStatuses(String mid) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.Mid.eq(mid),
                MsgStatusDao.Properties.ReceivedTime.isNotNull()).list();
    }

    /**
     * Method to search and retrieve broadcast message status from broadcast message table for that corresponding mid which has received time.
     *
     * @param broadCastMsgId message id of the message which has to be retrieved.
     * @return broadcast message status object
     */
    public List<MsgStatus> getBroadcastDeliveredMsgStatuses(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId),
                MsgStatusDao.Properties.ReceivedTime.isNotNull()).list();
    }

    /**
     * Count of all broadcast message status for that corresponding mid which has received time.
     *
     * @param broadCastMsgId message id of the message to be searched.
     * @return delivered broadcast message status count
     */
    private long getBroadcastDeliveredMsgStatusesCount(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId),
                MsgStatusDao.Properties.ReceivedTime.isNotNull()).count();
    }

    /**
     * Method to search and retrieve message status from message table for that corresponding mid which has seen time.
     *
     * @param mid message id of the message which has to be retrieved.
     * @return message status object
     */
    public List<MsgStatus> getSeenMsgStatuses(String mid) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.Mid.eq(mid),
                MsgStatusDao.Properties.SeenTime.isNotNull()).list();
    }


    /**
     * Count of all broadcast message status for that corresponding mid which has ack time.
     *
     * @param broadCastMsgId message id of the message to be searched.
     * @return acknowledged broadcast message status count
     */
    private long getAckMsgStatusesCount(String broadCastMsgId) {
        return ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.BroadcastMsgId.eq(broadCastMsgId),
                MsgStatusDao.Properties.AckTime.isNotNull()).count();
    }

    /**
     * Method to insert a single chat message status.
     *
     * @param mid      message ID of the message for which message status has to bea inserted.
     * @param tempUser jabber id of the user for which message status has to be inserted.
     * @param chatType type of chat to which message was send.
     */
    public void insertMessageStatus(String mid, String tempUser, String chatType) {
        // A null broadcast id marks a plain one-to-one status row.
        insertMessageStatus(mid, tempUser, chatType, null);
    }

    /**
     * Method to insert a broadcast message status.
     *
     * @param mid          message id for which message status has to  be created.
     * @param tempUser     jabber id of the temp user for which the message should be sent.
     * @param chatType     type of chat for the message
     * @param broadCastMsg mid of the parent broadcast message
     */
    public void insertMessageStatus(String mid, String tempUser, String chatType, String broadCastMsg) {
        // No duplicate check: each call adds a new row, so repeated calls for the same mid and jid
        // create extra rows.
        MsgStatus messageStatus = new MsgStatus();
        messageStatus.setMid(mid);
        messageStatus.setJid(tempUser);
        messageStatus.setChatType(chatType);
        messageStatus.setBroadcastMsgId(broadCastMsg);
        ZalderioFlyApplication.getDaoSession().insert(messageStatus);
    }

    /**
     * Method to update group message status based on send/receive acknowledge call back responses.
     *
     * @param mid    message id of the group message which has to be updated.
     * @param status group message status that need to be updated as.
     * @param time   time on which status has to be updated
     */
    public void updateGroupMsgAckStatus(String mid, String status, String time) {
        // Every recipient row of this mid gets the same ack time in a single transaction before
        // the message status itself is set.
        List<MsgStatus> msgStatuses = ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).where(MsgStatusDao.Properties.Mid.eq(mid)).list();
        for (int i = 0, msgStatusesSize = msgStatuses.size(); i < msgStatusesSize; i++) {
            msgStatuses.get(i).setAckTime(time);
        }
        ZalderioFlyApplication.getDaoSession().getMsgStatusDao().updateInTx(msgStatuses);
        CfDatabaseManager.MESSAGE.updateMessageStatus(mid, status);
    }

    /**
     * Method to change status of recipient for the particular message.
     *
     * @param mid    message unique id
     * @param status status type
     * @param time   time at which the status has to be updated
     * @param jid    jabber ID of the recipient for mrspective message
     */
    public void changeMsgStatus(String mid, String status, String time, String jid) {
        try {
            List<MsgStatus> msgStatusList = ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).
                    where(MsgStatusDao.Properties.Mid.eq(mid), MsgStatusDao.Properties.Jid.eq(jid)).list();

            // Only the first status row for this mid and recipient is updated.
            if (Utils.isListExist(msgStatusList)) {
                updateStatus(msgStatusList.get(0), time, status);
            } else {
                // With no recipient row, a stream child message that gets a receipt is removed
                // outright.
                Message message = (Message) ZalderioFlyApplication.getDaoSession().queryBuilder(Message.class)
                        .where(MessageDao.Properties.Mid.eq(mid))
                        .unique();
                if (message != null && "streamMessage".equals(Utils.returnEmptyStringIfNull(message.getMsgType()))) {
                    message.delete();
                }
            }

        } catch (Exception e) {
            // Errors are logged and dropped, so a failed receipt leaves status unchanged.
            LogMessage.e(e);
        }
    }

    /**
     * Method to change status of the msgstatus according to the status code.
     * Step
     * 1. UPdated Msgstatus for specific data
     * 2. Change message status
     * 3. Update the Message number status
     *
     * @param msgStatus Message status to be updated
     * @param time      time to be set against the status
     * @param status    status to be updated
     */
    private void updateStatus(MsgStatus msgStatus, String time, String status) {
        String mid = msgStatus.getMid();
        Message message = CfDatabaseManager.MESSAGE.getMessage(mid);
        if (message != null) {
            String messageStatus = Utils.returnEmptyStringIfNull(message.getStatus());

            // Status codes are "A", "D" and "S", each applied only once per recipient by checking
            // its time field.
            if (!messageStatus.equals(status)) {
                switch (status) {
                    case "A":
                        if (TextUtils.isEmpty(msgStatus.getAckTime())) {
                            msgStatus.setAckTime(time);
                            updateMessageStatus(message, msgStatus, status);
                        }
                        break;
                    case "D":
                        if (TextUtils.isEmpty(msgStatus.getReceivedTime())) {
                            // A late delivered receipt must not move a message already seen back
                            // to delivered.
                            if (!messageStatus.equals("S")) {
                                msgStatus.setReceivedTime(time);
                                updateMessageStatus(message, msgStatus, status);
                            }
                        }
                        break;
                    case "S":
                        handleSeenStatus(status, time, msgStatus, message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Method to handle the status seen when the message status is changing to seen.
     *
     * @param status        seen status
     * @param time          time for the status update
     * @param msgStatus     msgstatus database object
     * @param messageStatus status of the message
     */
    private void handleSeenStatus(String status, String time, MsgStatus msgStatus, Message messageStatus) {
        String messageStat = Utils.returnEmptyStringIfNull(messageStatus.getStatus());
        // Seen implies delivered, so a missing received time is filled with the seen time; if the
        // message is already "D" the earlier time is kept.
        if (!messageStat.equals("D")) {
            msgStatus.setReceivedTime(time);
        }
        if (TextUtils.isEmpty(msgStatus.getSeenTime())) {
            msgStatus.setSeenTime(time);
        }
        updateMessageStatus(messageStatus, msgStatus, status);

    }

    /**
     * @param message     message status db op
     * @param msgStatus   message status for the recipient
     * @param tempMsgStat status that has to be changed
     */
    private void updateMessageStatus(Message message, MsgStatus msgStatus, String tempMsgStat) {
        ZalderioFlyApplication.getDaoSession().getMsgStatusDao().update(msgStatus);
        // For one-to-one chats the message status follows this recipient and any parent broadcast
        // is recomputed; other chat types derive the status from all recipients.
        if (message.getChatType().equals("chat")) {
            CfDatabaseManager.MESSAGE.updateMessageStatus(msgStatus.getMid(), tempMsgStat);
            updateBroadcastMessageStatus(msgStatus.getBroadcastMsgId());
        } else {
            updateGroupMessageStatus(msgStatus.getMid());
        }
    }

    /**
     * @param broadcastMid mid of the braodcast message
     */
    public void updateBroadcastMessageStatus(String broadcastMid) {
        if (!TextUtils.isEmpty(broadcastMid))
            updateGroupMessageStatus(broadcastMid);
    }

    /**
     * @param groupMid group mid for which message status has to be set
     */
    private void updateGroupMessageStatus(String groupMid) {
        // The status is the highest level that every recipient reached: e.g. 3 rows, 3 seen gives
        // "S"; 3 delivered but 2 seen gives "D"; nothing is written if not all acked.
        String status = "";
        // Counts use BroadcastMsgId, so a group mid only matches rows whose broadcast id is that
        // mid; with zero rows all counts match and "S" is set.
        int count = (int) getBroadcastMsgStatusesCount(groupMid);
        if (count == (int) getBroadcastSeenMsgStatusesCount(groupMid)) {
            status = "S";
        } else if (count == (int) getBroadcastDeliveredMsgStatusesCount(groupMid)) {
            status = "D";
        } else if (count == (int) getAckMsgStatusesCount(groupMid)) {
            status = "A";
        }
        if (!TextUtils.isEmpty(status))
            CfDatabaseManager.MESSAGE.updateMessageStatus(groupMid, status);
    }

    /**
     * Method to get the message status of a individual chat for particular mid, it is used for the purpose to get the displayed,received and sent time of the message
     *
     * @param mid messageId to be searched
     * @return message status for particular message id
     */
    public MsgStatus getMessageStatus(String mid) {

        List<MsgStatus> msgStatusList = ZalderioFlyApplication.getDaoSession().queryBuilder(MsgStatus.class).
                where(MsgStatusDao.Properties.Mid.eq(mid)).list();
        // Returns the first status row for a one-to-one message, or null when none exists.
        return msgStatusList == null || msgStatusList.isEmpty() ? null : msgStatusList.get(0);

    }

    /**
     * Method to delete all data from MsgStatus table.
     */
    void deleteAll() {
        ZalderioFlyApplication.getDaoSession().getMsgStatusDao().deleteAll();
    }
}
