/*
 * Application-wide settings. clientType is read from a resource integer in
 * VVPApplication.ensureInit.
 */
package com.bravano.vvportal.entity;

public class AppConfig {
    public int clientType;
}
