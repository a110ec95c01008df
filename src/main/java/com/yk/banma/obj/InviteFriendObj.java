/*
 * Holds three public string fields, head_img, nickname and username, with no accessors.
 */
package com.yk.banma.obj;

public class InviteFriendObj {
    public String head_img;
    public String nickname;
    public String username;
}
