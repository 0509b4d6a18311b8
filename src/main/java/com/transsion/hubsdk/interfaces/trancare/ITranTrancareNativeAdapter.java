package com.transsion.hubsdk.interfaces.trancare;

/**
 * The interface Tran trancare native adapter.
 */
public interface ITranTrancareNativeAdapter {
    /**
     * Local log.
     * @param category the category
     * @param log the log
     */
    void localLog(String category, String log);
    /**
     * Local log immediately.
     * @param category the category
     * @param log the log
     */
    void localLogImmediately(String category, String log);
    /**
     * Local log keep.
     * @param category the category
     * @param log the log
     */
    void localLogKeep(String category, String log);
    /**
     * Local raw.
     * @param category the category
     * @param log the log
     */
    void localRaw(String category, String log);

    /**
     * Nv write int.
     *
     * @param key the key
     * @param value the value
     * @param flags the flags
     */
    void setNvInt(String key, int value, int flags);

    /**
     * Nv write long.
     *
     * @param key the key
     * @param value the value
     * @param flags the flags
     */
    void setNvLong(String key, long value, int flags);

    /**
     * Nv write float.
     *
     * @param key the key
     * @param value the value
     * @param flags the flags
     */
    void setNvFloat(String key, float value, int flags);

    /**
     * Nv write string.
     *
     * @param key the key
     * @param value the value
     */
    void setNvString(String key, String value);
}
