/*
 * Listens for incoming SMS broadcasts and matches each message, off the main thread, against
 * medicine verification records stored with greenDAO. The receiver only passes the raw PDUs to
 * SmsParseTask. The task rebuilds the sender and full body, then queries records for that sender
 * whose state is 0, oldest Date first. It picks at most one record by rules that depend on the
 * sender, stores the body and a new state on it, and queues the update. When a record was picked,
 * it sends a message through MedicineVerificationWaitingActivity.ValidateRedirectHandler and wakes
 * threads waiting on that activity class's monitor.
 */
package com.transsion.scanningrecharger.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsMessage;
import android.util.Log;

import com.transsion.scanningrecharger.application.BaseApplication;
import com.transsion.scanningrecharger.dao.MedicineVerificationDao;
import com.transsion.scanningrecharger.dao.MedicineVerificationDaoDao;
import com.transsion.scanningrecharger.view.activity.MedicineVerificationWaitingActivity;

import app.log.BarcodeParser;
import app.log.StringUtil;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SmsBroadcastReceiver", "intent:" + intent);
        // Only the SMS_RECEIVED action is handled; any other intent reaching this receiver is
        // logged and ignored.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            // The "pdus" extra holds one raw byte array per message part, so a long SMS arrives as
            // several entries.
            Object[] objArray = (Object[]) intent.getExtras().get("pdus");
            // Parsing and database work run in the AsyncTask's background thread instead of in
            // onReceive.
            new SmsParseTask(context).execute(objArray);

        }
    }

    public static class SmsParseTask extends AsyncTask<Object[], Integer, Void> {

        /**
         * Kept only so the redirect handler can be built with it.
         */
        public Context context;

        public SmsParseTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Object[]... objectArray) {
            // Only the first varargs element is read, because execute is called with a single
            // Object[].
            Object[] objArray = objectArray[0];
            // A null or empty PDU array returns before any database access.
            if (objArray == null || objArray.length <= 0) {
                return null;
            }
            SmsMessage[] msgs = new SmsMessage[objArray.length];
            for (int i = 0; i < objArray.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) objArray[i]);
            }
            // The sender of the first part stands for the whole message; whitespace is stripped so
            // it compares equal to stored carrier numbers.
            String carrierNum = StringUtil.stripWhitespace(msgs[0].getDisplayOriginatingAddress());
            StringBuilder sb = new StringBuilder();
            // Bodies of all parts are joined in PDU order to rebuild the full text.
            for (SmsMessage msg : msgs) {
                sb.append(msg.getMessageBody());
            }
            String content = sb.toString();
            // A message is dropped before any query when BarcodeParser.extractCode returns null
            // for its sender.
            if (BarcodeParser.extractCode(carrierNum) == null) {
                return null;
            }

            QueryBuilder<MedicineVerificationDao> queryBuilder = BaseApplication.getDaoSession().getMedicineVerificationDaoDao().queryBuilder();
            // Candidates are this sender's records with state 0, sorted by Date ascending, so
            // list.get(0) is always the oldest one.
            List<MedicineVerificationDao> list = queryBuilder.where(MedicineVerificationDaoDao.Properties.CarrierNum.eq(carrierNum),
                    MedicineVerificationDaoDao.Properties.State.eq(0))
                    .orderAsc(MedicineVerificationDaoDao.Properties.Date).list();
            MedicineVerificationDao dao = null;
            boolean shouldhandle = false;
            if (list.size() > 0) {
                // For sender "1393" no PIN is compared: the oldest candidate takes the body and
                // state 3 directly.
                if ("1393".equals(carrierNum)) {
                    dao = list.get(0);
                    dao.setSmsContent(content);
                    dao.setState(3);
                    // The async session queues the write, so it may not have finished when the
                    // handler message below is sent.
                    BaseApplication.getDaoSession().startAsyncSession().update(dao);
                    shouldhandle = true;
                } else {
                    // For other senders, the oldest record whose stripped stored PIN equals the
                    // PIN that BarcodeParser extracts from the body wins, and its state becomes
                    // whatever classifyResult returns. For example, candidates with PINs A then B
                    // and a body yielding B update only the second record.
                    for (MedicineVerificationDao dao1 : list) {
                        if (StringUtil.stripWhitespace(dao1.getPin()).equals(BarcodeParser.extractPin(content, carrierNum))) {
                            dao = dao1;
                            dao.setSmsContent(content);
                            dao.setState(BarcodeParser.classifyResult(content, carrierNum));
                            BaseApplication.getDaoSession().startAsyncSession().update(dao);
                            shouldhandle = true;
                            break;
                        }
                    }
                    // For senders "38351" and "38353", a message whose PIN matched nothing still
                    // falls back to the oldest candidate, classified the same way.
                    if (shouldhandle == false && ("38351".equals(carrierNum) || "38353".equals(carrierNum))) {
                        dao = list.get(0);
                        dao.setSmsContent(content);
                        dao.setState(BarcodeParser.classifyResult(content, carrierNum));
                        BaseApplication.getDaoSession().startAsyncSession().update(dao);
                        shouldhandle = true;
                    }
                }
            }

            if (shouldhandle) {
                // The handler receives the in-memory record that was just updated.
                final MedicineVerificationDao finalDao = dao;
                // notifyAll must run while holding the class monitor, or Object.notifyAll throws
                // IllegalMonitorStateException; the handler message is sent under the same lock.
                synchronized (MedicineVerificationWaitingActivity.class) {
                    MedicineVerificationWaitingActivity.ValidateRedirectHandler
                            handler = new MedicineVerificationWaitingActivity.ValidateRedirectHandler(context, finalDao);
                    handler.sendEmptyMessage(0);
                    MedicineVerificationWaitingActivity.class.notifyAll();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
