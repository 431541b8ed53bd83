/*
 * A serializable holder of one contact's fields in which strings are kept as "" rather than null.
 * The fields start as "", and the full constructor and both setters replace a null argument with
 * "", so the getters return "" where nothing was given.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

/**
 * One phone-book contact as ContactInfo reads it: name, company, first phone number, contact id,
 * a check mark, the sort key and the last email.
 */
public class ShowData implements Serializable {
    /**
     * A fixed version number keeps serialized instances readable after class changes; without it
     * Java computes one from the class shape and rejects mismatches with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String name = "";
    private String company = "";
    private String phoneNumber = "";
    private String contactId = "";
    private boolean checked;
    private String sortKey = "";
    private String email = "";

    public ShowData() {
    }

    /**
     * checked is the only argument stored as given, because a primitive boolean cannot be null.
     */
    public ShowData(String name, String company, String phoneNumber, String contactId, boolean checked, String sortKey, String email) {
        this.name = name == null ? "" : name;
        this.company = company == null ? "" : company;
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.contactId = contactId == null ? "" : contactId;
        this.checked = checked;
        this.sortKey = sortKey == null ? "" : sortKey;
        this.email = email == null ? "" : email;
    }

    public String getName() {
        return name;
    }

    public String getTextCompany() {
        return company;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    public String getContactId() {
        return contactId;
    }

    public void SetChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSort_Key() {
        return sortKey;
    }

    public String getemail() {
        return email;
    }

    public void setemail(String email) {
        this.email = email == null ? "" : email;
    }
}
