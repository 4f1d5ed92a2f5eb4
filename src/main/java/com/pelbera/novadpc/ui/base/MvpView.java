package com.pelbera.novadpc.ui.base;

/**
 * Base interface for views that can be attached to a {@link Presenter}.
 */
public interface MvpView {

}
