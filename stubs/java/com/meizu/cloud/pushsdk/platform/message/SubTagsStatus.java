// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): the answer to a tag subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {

    private java.util.List<String> tags = new java.util.ArrayList<>();

    public java.util.List<String> getTagList() {
        return tags;
    }

    public void setTagList(java.util.List<String> tags) {
        this.tags = tags;
    }
}
