/*
 * Gson target for server replies carrying a success flag, message number and message.
 */
package com.obdevik.jiequanr.proxy.commonmng;

public class JsonResult {
    public boolean IsSuccess;

    public long MessageNo;

    public String Message;


}
