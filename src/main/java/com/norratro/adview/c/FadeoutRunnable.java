/*
 * Runs on the banner's handler thread and starts the hide animation once the fade-out delay has
 * passed.
 */
package com.norratro.adview.c;

final class FadeoutRunnable
  implements Runnable
{
  final FadeoutTimerTask fadeoutTask;

  FadeoutRunnable(FadeoutTimerTask fadeoutTask)
  {
      this.fadeoutTask = fadeoutTask;
  }

  @Override
  public final void run()
  {
      this.fadeoutTask.banner.startInvisibleAnimation();
  }
}
