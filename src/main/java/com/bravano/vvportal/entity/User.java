/*
 * The signed-in user's id and type, stored in VVPApplication.user.
 */
package com.bravano.vvportal.entity;

public class User {
    public int id;
    public int type;

    public User(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
