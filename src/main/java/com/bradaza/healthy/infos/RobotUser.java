package com.bradaza.healthy.infos;

/** A chat robot of the contact list. */
public class RobotUser {
    private String nick;

    public String getNick() { return nick; }
}
