/*
 * Holds one user's profile as plain strings plus a nested formatted address, readable only through
 * getters. With no setters or constructor, the private fields can only be filled by something that
 * writes them directly, such as reflection-based JSON binding, so each field name must match its
 * JSON key exactly.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * A platform user as the OpenSocial API gives it; the fields are named as in its JSON.
 */
public class DmmPerson implements Serializable{

    private String id;
    private String displayName;
    private String nickname;
    private String userType;
    private String aboutMe;
    private String birthday;
    private Address addresses;
    private String thumbnailUrl;
    private String thumbnailUrlSmall;
    private String thumbnailUrlLarge;
    private String thumbnailUrlHuge;
    private String gender;
    /**
     * Age is kept as text like the other fields, so callers must parse it before doing arithmetic.
     */
    private String age;
    private String bloodType;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserType() {
        return userType;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getBirthday() {
        return birthday;
    }

    public Address getAddresses() {
        return addresses;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailUrlSmall() {
        return thumbnailUrlSmall;
    }

    public String getThumbnailUrlLarge() {
        return thumbnailUrlLarge;
    }

    public String getThumbnailUrlHuge() {
        return thumbnailUrlHuge;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getBloodType() {
        return bloodType;
    }

    /**
     * Must stay Serializable because DmmPerson keeps it in a non-transient field; otherwise
     * serializing a person that has an address would throw NotSerializableException.
     */
    public static class Address implements Serializable {

        private String formatted;

        public String getFormatted() {
            return formatted;
        }
    }
}
