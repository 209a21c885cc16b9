/*
 * Abstract Serializable root type that holds two shared string constants.
 */
package com.jalrotro.qinziyou.bean;

import java.io.Serializable;

/**
 * 基础实体类
 * 
 */
public abstract class Base implements Serializable{

    public static final String UTF8 = "UTF-8";
    public static final String NODE_ROOT = "oschina";
	
}
