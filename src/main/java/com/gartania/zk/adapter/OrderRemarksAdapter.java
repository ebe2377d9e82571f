package com.gartania.zk.adapter;

/**
 * 订单留言的快捷选项：确认配送页只声明了它的字段，没有用到
 */
public class OrderRemarksAdapter {
}
