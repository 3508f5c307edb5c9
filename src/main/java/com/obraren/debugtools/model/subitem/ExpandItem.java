/*
 * One choice for a change row: data is the value and showTitle is its label.
 */
package com.obraren.debugtools.model.subitem;

public interface ExpandItem<T> {

    T data();

    String showTitle();
}
