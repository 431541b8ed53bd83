/*
 * Serializable record of one contact of a member, with name, address, phone numbers, area code,
 * email and a selection flag, all strings.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class ContactorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String memberId;
    public String surname;
    public String firstname;
    public String address;
    public String fixTelphone;
    public String areaCode;
    public String email;
    public String mobile;
    public String isSelect;
}
