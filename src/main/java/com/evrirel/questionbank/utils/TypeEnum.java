/*
 * Maps each numeric type code to a display label. getNameByCode finds a label by scanning the
 * constants in declaration order.
 */
package com.evrirel.questionbank.utils;

public enum TypeEnum {
    /**
     * Every code is distinct, but some labels repeat under different codes; 33, 11 and 24 share
     * one label. So a code finds exactly one label, while a label can match several codes.
     */
    ANQUANWER(22, "危险货物"),
    ANQUANCHU(33, "出租车"),
    ANQUANKE(34, "客运"),
    ANQUANZHE(41, "负责人及安全员"),
    ANQUANDAO(35, "货运"),
    ANQUANGON(43, "城市公交"),
    ANQUANZIDONG(128, "自动驾驶安全员"),
    ANQUAN_ONLINE(202, "网约车"),
    CAR(2, "小车"),
    TRUCKS(3, "货车"),
    PASSENGER_CAR(4, "客车"),
    MOTORBIKE(5, "摩托车"),
    FREIGHT_INDUSTRY(127, "货运从业"),
    COACH(7, "教练员"),
    PASSENGER_TRANSPORT(8, "客运"),
    FREIGHT(9, "货运"),
    TAXI(11, "出租车"),
    DANGEROUS_GOODS(21, "危货"),
    ONLINE_CAR(32, "网约车"),
    FOR(20, "道路客货运输"),
    ONLINE_CAR1(16, "网约车"),
    PASSENGER_CAR1(18, "道路旅客运输"),
    TRUCK1(19, "道路货物运输"),
    TAXI1(24, "出租车"),
    DANGEROUS_GOODS1(25, "危险货物"),
    DANGEROUS_SUPERCARGO(204, "危货押运员"),
    Zhuanxianghei(28, "旅客运输"),
    Zhuanxianghuoyun(29, "货运"),
    Zhuanxianweixian(30, "危险货运"),
    Zhuanxuangjiao(31, "公交"),
    EDUCATION_12(13, "满12分教育"),
    EDUCATION(17, "审验教育"),

    EDUCATION1(134, "公路施工安全");

    // 成员变量
    private int type;
    private String desc;

    // 构造方法
    TypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    /**
     * An enum constant is a single shared instance, so this change lasts for the whole process and
     * alters every later getNameByCode result.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public static String getNameByCode(int type) {
        String name = null;
        // An unknown code returns null.
        for (TypeEnum c : TypeEnum.values()) {
            if (c.getType() == type) {
                name = c.getDesc();
                break;
            }
        }
        return name;
    }
}
