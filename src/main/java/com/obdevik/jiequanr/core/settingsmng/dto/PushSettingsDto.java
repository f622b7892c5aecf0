/*
 * Pairs a code and name with a push flag. PushYN is false until set, so a fresh instance means no
 * push.
 */
package com.obdevik.jiequanr.core.settingsmng.dto;

/**
 * 推送设置: one brand or shop and whether its messages are pushed.
 */
public class PushSettingsDto {
    private String Code;
    private String Name;
    private boolean PushYN;

    public String getCode() { return Code; }

    public void setCode(String code) { this.Code = code; }

    public String getName() { return Name; }

    public void setName(String name) { this.Name = name; }

    public boolean getPushYN() { return PushYN; }

    public void setPushYN(boolean pushYN) { this.PushYN = pushYN; }
}
