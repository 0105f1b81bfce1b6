// Stand-in for the Tencent location search SDK (com.tencent.lbssearch): the body of a search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {

    public int status;
    public String message;
}
