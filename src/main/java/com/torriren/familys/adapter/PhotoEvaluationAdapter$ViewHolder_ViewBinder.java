/*
 * Butter Knife entry point for PhotoEvaluationAdapter's holder: bind builds the binding object
 * that fills the four views and returns it as the Unbinder.
 */
package com.torriren.familys.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class PhotoEvaluationAdapter$ViewHolder_ViewBinder implements ViewBinder<PhotoEvaluationAdapter.ViewHolder> {
  @Override public Unbinder bind(Finder finder, PhotoEvaluationAdapter.ViewHolder target, Object source) {
    return new PhotoEvaluationAdapter$ViewHolder_ViewBinding<>(target, finder, source);
  }
}
