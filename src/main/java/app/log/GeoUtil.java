/*
 * Phone-number helpers built on libphonenumber, plus SIM-slot counting from system properties.
 * Numbers are parsed with the country from getDetectedCountry, which defers to
 * RechargeUtil.getCountryIso, as the default region. That lets numbers without a country prefix
 * resolve against the network, SIM or fallback country.
 */
package app.log;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.transsion.hubsdk.api.os.TranSystemProperties;

import java.util.Locale;

public class GeoUtil {

    /**
     * 根据手机号查找对应的运营商信息
     */
    public static String getCarrierName(Context context, String number) {
        // A parse failure returns null. A number with no known carrier gets the mapper's empty
        // string, which skips the renaming below.
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(number, getDetectedCountry(context));

            PhoneNumberToCarrierMapper carrierMapper = PhoneNumberToCarrierMapper.getInstance();
            String carrier = carrierMapper.getNameForNumber(numberProto, Locale.ENGLISH);

            if (!TextUtils.isEmpty(carrier)) {
                // Two specific English carrier names are replaced by short codes; every other name
                // is returned as mapped.
                switch (carrier) {
                    case "China Mobile":
                        carrier = "CMCC";
                        break;
                    case "China Unicom":
                        carrier = "CU";
                }
            }
            VerboseLogger.logVerbose("GeoUtil", "carrier = " + carrier);
            return carrier;
        } catch (NumberParseException e) {
            VerboseLogger.logError("GeoUtil", "exception " );
        }

        return null;
    }

    /**
     * 检测手机运行的国家
     */
    public static String getDetectedCountry(Context context) {
        return RechargeUtil.getCountryIso(context);
    }


    /**
     * 根据手机号和设备所在的国家信息转换成国内所用的手机号格式
     */
    public static String formatNationalNumber(String number, Context context) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        // On parse failure the raw input comes back unchanged instead of null.
        try {
            Phonenumber.PhoneNumber numberProto =
                    phoneNumberUtil.parse(number, getDetectedCountry(context));
            return phoneNumberUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException e) {
            Log.d("GeoUtil", "NumberParseException");
            return number;
        }
    }

    public static int getSimCount(Context context) {
        TelephonyManager mTelephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int numPhone = mTelephonyManager.getPhoneCount();

        // With the virtual SIM enabled, the telephony slot count is returned as is and the
        // multi-SIM mode property is not read.
        if (isVsimEnabled()) {
            return numPhone;
        }

        // 根据多卡模式属性调整SIM数量
        String phoneMode = TranSystemProperties.get("persist.vendor.radio.tsd.multisimmode", String.valueOf(0));
        // Mode 1 forces one SIM and mode 2 forces two; the default 0 and any other value keep the
        // telephony count.
        switch (Integer.parseInt(phoneMode)) {
            case 1:
                numPhone = 1;
                break;
            case 2:
                numPhone = 2;
                break;
        }

        return numPhone;
    }

    /**
     * skyroam开关是否开启
     */
    public static boolean isVsimEnabled() {
        // The property defaults to "-1" when unset, so only a set value other than "-1" counts as
        // enabled.
        final String VSIM_OFF = "-1";

        String vSimProperty =
                SystemProps.getProperty("sys.skyroam.vsim", VSIM_OFF);
        return !VSIM_OFF.equals(vSimProperty);
    }
}
