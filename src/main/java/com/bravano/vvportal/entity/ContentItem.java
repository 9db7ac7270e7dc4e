/*
 * One row of content_item: its id and display name.
 */
package com.bravano.vvportal.entity;

import java.io.Serializable;

public class ContentItem implements Serializable {
    public int id;
    public String name;
}
