package cn.elnora.hbzw.constant;

/**
 * 首页或者服务页面 专题列表类型
 */
public class ServiceItemType {

    /**
     * 最近使用
     */
    public static final int RECENTLY_USED = 0;

    /**
     * 我的服务
     */
    public static final int MY_SUBSCRIPTION = 1;

    /**
     * 二级服务分类
     */
    public static final int GENERAL_TWO_LEVEL = 2;

    /**
     * 三级服务分类
     */
    public static final int GENERAL_THREE_LEVEL = 3;

}
