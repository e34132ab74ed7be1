/*
 * Plain data holder pairing an integer content type with its text.
 */
package cn.bratetra.hunan_peats.entity;

public class ContentEntity {
    public int contentType;
    public String text;
}
