/*
 * Serializable record of one consignee: member id, name, address, postcode and a selection flag,
 * all text.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class ConsigneeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String memberId;
    public String firstname;
    public String address;
    public String zip;
    public String isSelect;
}
