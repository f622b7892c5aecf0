package com.obdevik.jiequanr.core.productmng.domain;

/**
 * 查找商品信息返回结果的实体类
 */
public class Product {

}
