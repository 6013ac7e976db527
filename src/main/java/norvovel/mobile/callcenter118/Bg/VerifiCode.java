/*
 * Listens for incoming SMS, and when one comes from a fixed sender number, strips a fixed text
 * prefix and pushes the rest into AcVerification's static code field and edit text. On Android M
 * and later, PDUs are decoded with the format extra.
 */
package norvovel.mobile.callcenter118.Bg;

import norvovel.mobile.callcenter118.Ac.AcVerification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class VerifiCode extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle bnd = intent.getExtras();
                if (bnd != null) {
                    Object[] obj = (Object[]) bnd.get("pdus");
                    SmsMessage[] smsary = new SmsMessage[obj.length];
                    String phone="",note="";
                    for (int i = 0; i < obj.length; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            smsary[i] = SmsMessage.createFromPdu((byte[]) obj[i], bnd.getString("format"));
                        else
                            smsary[i] = SmsMessage.createFromPdu((byte[]) obj[i]);
                        // Only the last PDU's sender and body survive the loop, so a code split
                        // over several parts yields just the final part's text.
                        phone= smsary[i].getOriginatingAddress();
                        note = smsary[i].getMessageBody();
                    }
                    // The sender is accepted with or without a leading plus sign.
                    if(phone.equals("98300012345678") || phone.equals("+98300012345678")) {
                        note = note.replace("کد تایید نمونه: ","");
                        // Failures here, such as the edit text being null when that screen is not
                        // open, are swallowed; the outer catch likewise covers a null action or
                        // missing pdus.
                        try {
                            AcVerification.codeVerifi = note;
                            AcVerification.edtCodeVerifi.setText(note);
                        }catch (Exception ex){}
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
