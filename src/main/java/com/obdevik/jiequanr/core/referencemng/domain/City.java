package com.obdevik.jiequanr.core.referencemng.domain;

/**
 * 城市对象模型
 */
public class City {

}
