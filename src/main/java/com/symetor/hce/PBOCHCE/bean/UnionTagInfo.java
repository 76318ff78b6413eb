package com.symetor.hce.PBOCHCE.bean;

/**
 * 银联 getPayInfo 传入的 tagInfo（JSON，由 Gson 解析）。字段由读它的 UpdateKeyHelper 决定。
 */
public class UnionTagInfo {
}
