// Stand-in for the medicine-verification service behind the SMS short codes 1393, 20966, 38351 and 38353: it
// keeps the PINs of genuine packs and answers a PIN SMS sent to its short code with the reply that service sends
// (the first query of a PIN genuine, later queries already used, an unknown PIN not recognised), delivered to the
// app as an SMS_RECEIVED broadcast of SMS-DELIVER PDUs. The test or start code hands it each PIN SMS the app sent
// (Robolectric's ShadowSmsManager keeps the last one).
package medicinecarrier;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MedicineCarrier {
    private final Map<String, Integer> queries = new HashMap<>();

    /** Records the PIN of a genuine pack (spaces are ignored). */
    public synchronized void addPin(String pin) {
        queries.put(pin.replaceAll("\\s", ""), 0);
    }

    /** Answers the SMS text sent to the short code. */
    public void answer(Context context, String shortCode, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus(shortCode, reply(shortCode, text.replaceAll("\\s", ""))));
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
    }

    synchronized String reply(String shortCode, String pin) {
        Integer count = queries.get(pin);
        if (count != null) {
            queries.put(pin, count + 1);
        }
        boolean first = count != null && count == 0;
        switch (shortCode) {
            case "20966":
                return count == null ? "This code " + pin + " PIN NOT RECOGNIZED. Check the code and try again."
                        : first ? "This code " + pin + " is valid. Thank you for checking."
                        : "This code " + pin + " has already been used. The pack may be fake.";
            case "1393":
                return count == null ? "PIN NOT RECOGNIZED. Check the PIN and try again."
                        : "This is an Original Product Marketed by its registered maker.";
            default:
                return count == null ? "Your PIN: " + pin + " PIN NOT RECOGNIZED. Check the PIN and try again."
                        : first ? "Your PIN: " + pin + " is GENUINE. Thank you for checking."
                        : "Your PIN: " + pin + " was checked before. STOP: the pack may be fake.";
        }
    }

    /** The reply as SMS-DELIVER PDUs in UCS-2, 67 characters each. */
    static Object[] pdus(String from, String body) {
        List<Object> pdus = new ArrayList<>();
        for (int start = 0; start < body.length(); start += 67) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x00); // no service centre
            out.write(0x04); // SMS-DELIVER, no more messages
            out.write(from.length());
            out.write(0x81); // unknown numbering plan: short code
            for (int i = 0; i < from.length(); i += 2) {
                int low = from.charAt(i) - '0';
                int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
                out.write(high << 4 | low);
            }
            out.write(0x00); // protocol id
            out.write(0x08); // UCS-2
            out.write(new byte[]{0x42, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00}, 0, 7); // 2024-01-01 00:00:00
            byte[] text = body.substring(start, Math.min(body.length(), start + 67)).getBytes(StandardCharsets.UTF_16BE);
            out.write(text.length);
            out.write(text, 0, text.length);
            pdus.add(out.toByteArray());
        }
        return pdus.toArray();
    }
}
