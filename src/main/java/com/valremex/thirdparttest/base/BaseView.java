/*
 * Generic view contract: every view shows errors as text and receives the presenter of type T that
 * drives it.
 */
package com.valremex.thirdparttest.base;

public interface BaseView<T> {
    void showError(String error);
    void setPresenter(T presenter);
}
