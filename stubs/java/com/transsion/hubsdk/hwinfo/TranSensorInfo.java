// Stand-in for the vendor ROM's TranSensorInfo value type (no public artifact); nothing reads its members.
package com.transsion.hubsdk.hwinfo;

public class TranSensorInfo {
}
