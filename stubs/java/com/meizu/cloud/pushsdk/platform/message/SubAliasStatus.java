// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): the answer to an alias subscription.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {

    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
