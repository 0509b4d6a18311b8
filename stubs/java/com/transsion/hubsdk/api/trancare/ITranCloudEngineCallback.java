// Stand-in for the vendor hub SDK's cloud-engine client callback (no public artifact): told of a config update.
package com.transsion.hubsdk.api.trancare;

public interface ITranCloudEngineCallback {
    void onUpdate(String name, boolean success, String config);
}
