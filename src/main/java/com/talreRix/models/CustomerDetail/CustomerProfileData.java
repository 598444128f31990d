/*
 * A Gson-mapped bean in which each field reads and writes one JSON key through plain getters and
 * setters. It implements Serializable, so it can be written with Java serialization.
 */
package com.talreRix.models.CustomerDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Profile of the signed-in customer kept in preferences. Callers set the id both through the
 * public field Id and through setId; both reach the same value.
 */
public class CustomerProfileData implements Serializable {

    /**
     * This field is public and capitalised, and getId and setId use it directly, while the JSON
     * key stays lowercase "id".
     */
    @SerializedName("id")
    @Expose
    public String Id;

    @SerializedName("person_id")
    @Expose
    private String personId;

    /**
     * This is an Integer rather than an int, so a missing or null community_id stays null instead
     * of becoming 0. Callers that unbox it must check for null first.
     */
    @SerializedName("community_id")
    @Expose
    private Integer communityId;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("email_status")
    @Expose
    private String emailStatus;

    @SerializedName("given_name")
    @Expose
    private String givenName;

    @SerializedName("image")
    @Expose
    private String image;

    public String getId() {
        return Id;
    }

    /**
     * The parameter is the lowercase id, so the bare Id here is the field, not a local.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
