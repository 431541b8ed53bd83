/*
 * Serializable record of one stored card of a member: bank, card number, holder name and valid
 * date, all text.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class CreditCardBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String memberId;
    public String bank;
    public String cardno;
    public String firstname;
    public String validDate;
}
