package com.transsion.hubsdk.interfaces.os;

import com.transsion.hubsdk.api.os.TranUserInfo;

import java.util.List;

/**
 * The interface Tran user manager adapter.
 */
public interface ITranUserManagerAdapter {
    /**
     * Gets profile ids with disabled.
     * @param userId the user id
     * @return the profile ids with disabled
     */
    int[] getProfileIdsWithDisabled(int userId);

    /**
     * Gets profiles.
     * @param userId the user id
     * @return the profiles
     */
    List<TranUserInfo> getProfiles(int userId);

    /**
     * Gets credential owner profile.
     * @param userId the user id
     * @return the credential owner profile
     */
    int getCredentialOwnerProfile(int userId);

    /**
     * Can add more managed profiles boolean.
     * @param userId the user id
     * @param allowedToRemoveOne the allowed to remove one
     * @return the boolean
     */
    boolean canAddMoreManagedProfiles(int userId, boolean allowedToRemoveOne);
     
    /**
     * Checks if the given user is an admin user
     * @param uid the user id
     * @return the boolean
     */
    boolean isUserAdmin(int uid);

    /**
     * Indicates if the calling user can add more profiles of the given type
     * @param profileType the type of profile to check
     * @param userId the user id
     * @return the boolean
     */
    boolean canAddMoreProfilesToUser(String profileType, int userId);

    /**
     * Creates a user in the given type, with the given name, and associates it to the given
     * user.
     * @param name name of the profile
     * @param profileType the type of profile
     * @param flags the user flags
     * @param profileId the user id to associate the profile to
     * @param disallowedPackages the packages to leave out of the profile
     * @return the created user
     */
    TranUserInfo createProfileForUserEvenWhenDisallowed(String name, String profileType, int flags, 
                                                        int profileId, String[] disallowedPackages) ;

    /**
     * Remove a user and all data for that user.
     * @param userId the user to remove.
     * @return the remove result
     */
    boolean removeUserEvenWhenDisallowed(int userId);
}
