package com.transsion.hubsdk.interfaces.provider;

/**
 * The interface Tran settings adapter.
 */
public interface ITranSettingsAdapter {

    /**
     * Put system float for user boolean.
     * @param name the name
     * @param value the value
     * @param userId the user id
     * @return the put system float for user
     */
    boolean putSystemFloatForUser(String name, float value, int userId);

    /**
     * Gets system float for user.
     * @param name the name
     * @param def the def
     * @param userId the user id
     * @return the system float for user
     */
    float getSystemFloatForUser(String name, float def, int userId);

    /**
     * Gets secure string for user.
     * @param name the name
     * @param userId the user id
     * @return the secure string for user
     */
    String getSecureStringForUser(String name, int userId);

    /**
     * Gets secure int for user.
     * @param name the name
     * @param def the def
     * @param userId the user id
     * @return the secure int for user
     */
    int getSecureIntForUser(String name, int def, int userId);

    /**
     * Put secure string for user boolean.
     * @param name the name
     * @param value the value
     * @param userId the user id
     * @return the put secure string for user
     */
    boolean putSecureStringForUser(String name, String value, int userId);

    /**
     * Put secure int for user boolean.
     * @param name the name
     * @param value the value
     * @param userId the user id
     * @return the put secure int for user
     */
    boolean putSecureIntForUser(String name, int value, int userId);
}
