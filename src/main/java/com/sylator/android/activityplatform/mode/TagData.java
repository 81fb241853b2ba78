/*
 * Pairs a tag id with its display name; only the name can be read back.
 */
package com.sylator.android.activityplatform.mode;

public class TagData {

    private String tagId;
    private String tagName;

    public TagData(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
