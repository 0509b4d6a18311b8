/*
 * Holds a server time paired with an elapsed-realtime reading and a boot id. The String
 * constructor parses a JSON object and throws if any of the three keys is missing or not
 * convertible.
 */
package app.timesync;

import java.io.Serializable;

import org.json.JSONObject;

public class TimeSnapshot implements Serializable {
  public long serverTime;
  public long elapsedRealtime;
  public String bootId;

  public TimeSnapshot(long serverTime, long elapsedRealtime, String bootId) {
    this.serverTime = serverTime;
    this.elapsedRealtime = elapsedRealtime;
    this.bootId = bootId;
  }

  public TimeSnapshot(String strObject) throws Exception {
    JSONObject jo = new JSONObject(strObject);
    this.serverTime = jo.getLong("serverTime");
    this.elapsedRealtime = jo.getLong("elapsedRealtime");
    this.bootId = jo.getString("bootId");
  }
}
