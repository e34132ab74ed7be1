/*
 * Plain holder for one home work entry, with the same thirteen fields as the banner, green plant
 * and home notice entries. Its getters and setters only read and write the fields, without checks
 * or conversion, so nulls pass straight through. Because none of these classes extends a shared
 * base, adding or renaming a field here leaves the other three unchanged.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

public class HomeWorkResp {
    private String author;
    private String briefContent;
    private String detailUrl;
    /**
     * An Object field, so it can carry any value, and readers need a type check before casting.
     */
    private Object docExtField;
    private String docSource;
    private String docabstract;
    /**
     * One String rather than a list, so any splitting of several image links happens in the
     * caller.
     */
    private String imageUrls;
    private String keywords;
    private String secondtitle;
    private String subtitle;
    private String time;
    private String title;
    /**
     * Primitive int, so it defaults to 0 and cannot hold null.
     */
    private int type;

    public String getAuthor() {
        return author;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public Object getDocExtField() {
        return docExtField;
    }

    public String getDocSource() {
        return docSource;
    }

    public String getDocabstract() {
        return docabstract;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getSecondtitle() {
        return secondtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDocExtField(Object docExtField) {
        this.docExtField = docExtField;
    }

    public void setDocSource(String docSource) {
        this.docSource = docSource;
    }

    public void setDocabstract(String docabstract) {
        this.docabstract = docabstract;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setSecondtitle(String secondtitle) {
        this.secondtitle = secondtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
