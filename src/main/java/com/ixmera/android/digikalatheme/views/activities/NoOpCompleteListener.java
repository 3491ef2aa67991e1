/*
 * Supplies one shared listener that accepts a finished void task and does nothing with it, for
 * calls whose completion needs no handling.
 */
package com.ixmera.android.digikalatheme.views.activities;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class NoOpCompleteListener implements OnCompleteListener<Void> {

  public static final NoOpCompleteListener INSTANCE = new NoOpCompleteListener();

  @Override
  public final void onComplete(Task<Void> it) {
    // The outcome of removing location updates is ignored.
  }
}
