/*
 * A saved epub position: the chapter plus the progress within that chapter.
 */
package com.bravano.vvportal.entity;

import java.io.Serializable;

public class EpubBookmark implements Serializable {
    public int chapter;
    public float progress;
}
