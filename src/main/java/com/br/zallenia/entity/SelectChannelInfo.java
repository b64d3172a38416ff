/*
 * An empty outer class with an empty nested DataBean; neither has any fields or methods.
 */
package com.br.zallenia.entity;

public class SelectChannelInfo {

    public static class DataBean {
    }
}
