/*
 * Holds content, region and relatedId strings, all given to the constructor and changeable through
 * setters.
 */
package cn.elnora.hbzw.model;

public class CollectionsInfo {
    private String content;
    private String region;
    private String relatedId;

    /**
     * With only this constructor, each instance must be built with all three values, and nulls are
     * accepted because nothing is checked.
     */
    public CollectionsInfo(String content, String region, String relatedId) {
        this.content = content;
        this.region = region;
        this.relatedId = relatedId;
    }

    public String getContent() {
        return content;
    }

    public String getRegion() {
        return region;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }
}
