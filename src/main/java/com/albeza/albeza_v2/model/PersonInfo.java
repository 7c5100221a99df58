/*
 * Holds one staff member as six text fields with plain getters and setters and no checks, so each
 * value reads back as set and is null until set.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 一个员工.
 */
public class PersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String id;
    private String name;
    private String phone;
    /**
     * role and state are free text, not enums. Any string is accepted, so code that branches on
     * them must handle values it does not expect.
     */
    private String role;
    private String state;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
