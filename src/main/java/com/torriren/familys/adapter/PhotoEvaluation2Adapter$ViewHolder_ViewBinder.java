/*
 * Butter Knife entry point for PhotoEvaluation2Adapter's holder: bind creates the binding object
 * that looks up the views and returns it as the Unbinder.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PhotoEvaluation2Adapter$ViewHolder_ViewBinder implements ViewBinder<PhotoEvaluation2Adapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, PhotoEvaluation2Adapter.ViewHolder target, Object source) {
    return new PhotoEvaluation2Adapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
