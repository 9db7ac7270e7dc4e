/*
 * Links a page number to a URL, serializable to travel inside viewer state.
 */
package com.bravano.vvportal.viewer.pdf.data.entity;

import java.io.Serializable;

public class PageLink implements Serializable {
    public int page;
    public String url;
}
