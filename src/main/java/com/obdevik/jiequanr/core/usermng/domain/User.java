/*
 * Public-field holder for a user; Id is 0 and the texts null until assigned.
 */
package com.obdevik.jiequanr.core.usermng.domain;

public class User {
    public int Id;
    public String Name;
    public String Email;
    public String Username;
}
