/*
 * A group of content items, filled in query order by BookRecordDao.
 */
package com.bravano.vvportal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentGroup implements Serializable {
    public List<ContentItem> items = new ArrayList<>();
}
