package com.calrelio.amp_library.model;

/**
 * Tells whether an item shows the same contents as another, for list diffing.
 */
public interface ContentsComparator {

    boolean areContentsEqual(Object item);
}
