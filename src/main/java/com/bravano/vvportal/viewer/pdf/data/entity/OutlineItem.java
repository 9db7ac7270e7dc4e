/*
 * An outline entry: a title and the page it belongs to.
 */
package com.bravano.vvportal.viewer.pdf.data.entity;

import java.io.Serializable;

public class OutlineItem implements Serializable {
    public String title;
    public int page;
}
