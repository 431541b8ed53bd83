package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class PassengerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String memberId;
    public String surname;
    public String firstname;
    public String birthday;// 出生日期
    public String nationality;// 国籍 二字码
    public String gender;// 性别
    public String certNo;// 证件号码
    public String certExpiredate;// 证件有效期
    public String certType;// 证件类型代码
    public String passengerName;// 中文名
    public String certTypeName;// 证件类型
    public String isInter;// 1:国内 2：国际
    public String certNationality;// 发证国 二字码
    public String passengerType;// 数据类型 0：成人 1：儿童 2 ：婴儿
    public String isSelect;// 1：选中 0：未选中
    public boolean isCoupon = false;
}
