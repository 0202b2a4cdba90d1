/*
 * Declares one no-argument callback, onCancelProgress, for progress cancellation.
 */
package com.syroro.base.utils.ProgressDialog;

/**
 * 关闭弹出框监听
 *
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
